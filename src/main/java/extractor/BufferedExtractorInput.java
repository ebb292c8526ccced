/*
 * Lets extractors look ahead in a stream and look again. peekFully reads from the SourceReader
 * only the bytes not yet buffered, appends them to a growing buffer, then copies out. Repeated
 * peeks over the same range therefore cause no further reads.
 */
package extractor;

import datasource.SourceReader;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Input for extractors from a reader. position is the read position in the stream; peekPosition
 * counts bytes peeked past it. Peeked bytes stay buffered, so setting peekPosition back to 0 peeks
 * the same bytes again.
 */
public final class BufferedExtractorInput {
  private final SourceReader reader;
  public long position;
  public int peekPosition;
  private byte[] peekBuffer = new byte[4096];
  private int peekLength;

  public BufferedExtractorInput(SourceReader reader, long position, long length) {
    this.reader = reader;
    this.position = position;
  }

  /** Throws EOFException when the input ends first. */
  public void peekFully(byte[] target, int offset, int count) throws IOException {
    int end = peekPosition + count;
    if (end > peekBuffer.length) {
      // The buffer grows at least twofold: peekPosition 4000 with count 200 gives end 4200, and
      // the buffer becomes max(4200, 8192) = 8192 bytes.
      peekBuffer = Arrays.copyOf(peekBuffer, Math.max(end, peekBuffer.length * 2));
    }
    while (peekLength < end) {
      int read = reader.read(peekBuffer, peekLength, end - peekLength);
      if (read == -1) {
        // Bytes read before the end stay buffered and counted in peekLength, but peekPosition does
        // not move.
        throw new EOFException();
      }
      peekLength += read;
    }
    System.arraycopy(peekBuffer, peekPosition, target, offset, count);
    peekPosition = end;
  }
}
