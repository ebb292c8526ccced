/*
 * An IOException that also records whether the input itself was malformed and which kind of data
 * failed; Util.parseXsDateTime throws it with true and 4.
 */
package vlc.player.api;

import java.io.IOException;

/** A parser could not read its input; dataType 1 is media, 4 a manifest. */
public final class StreamParseException extends IOException {
  public final boolean contentIsMalformed;
  public final int dataType;

  public StreamParseException(String message, Throwable cause, boolean contentIsMalformed, int dataType) {
    super(message, cause);
    this.contentIsMalformed = contentIsMalformed;
    this.dataType = dataType;
  }
}
