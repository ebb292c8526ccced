/*
 * Adapts a SourceReader to InputStream, adding only single-byte reads.
 */
package datasource;

import java.io.IOException;
import java.io.InputStream;

/** An InputStream over a SourceReader, which must already be open. */
public final class SourceInputStream extends InputStream {
  private final SourceReader reader;
  private final byte[] single = new byte[1];

  public SourceInputStream(SourceReader reader) {
    this.reader = reader;
  }

  @Override
  public int read() throws IOException {
    // Masking gives 0..255, so a stored 0xFF reads as 255 and not as the end marker -1.
    return read(single, 0, 1) == -1 ? -1 : single[0] & 0xFF;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    // A zero length returns 0 without touching the reader; otherwise the reader's count, or -1,
    // passes through unchanged.
    return length == 0 ? 0 : reader.read(buffer, offset, length);
  }
}
