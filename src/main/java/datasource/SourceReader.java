/*
 * The read contract behind SourceInputStream and BufferedExtractorInput; the latter loops until it
 * has the bytes it needs.
 */
package datasource;

import java.io.IOException;

public interface SourceReader {

  /** Returns the number of bytes read, or -1 at the end of the input. */
  int read(byte[] buffer, int offset, int length) throws IOException;
}
