/*
 * Maps a MIME type to a clipboard content format: only "text/plain" yields PLAIN_TEXT, and any
 * other value, including null, throws NoSuchFieldException.
 */
package app.engine.channels;

public enum ClipboardContentFormat {
  PLAIN_TEXT;

  public static ClipboardContentFormat forMimeType(String mimeType)
      throws NoSuchFieldException {
    ClipboardContentFormat[] values = values();
    for (ClipboardContentFormat format : values) {
      if ("text/plain".equals(mimeType)) {
        return format;
      }
    }
    throw new NoSuchFieldException("No such ClipboardContentFormat: " + mimeType);
  }
}
