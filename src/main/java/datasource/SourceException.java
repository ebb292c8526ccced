/*
 * Wraps the underlying cause as an IOException, so callers catch it along with other I/O failures.
 */
package datasource;

import java.io.IOException;

/** A data source failed to open or read. */
public final class SourceException extends IOException {

  public SourceException(Throwable cause) {
    super(cause);
  }
}
