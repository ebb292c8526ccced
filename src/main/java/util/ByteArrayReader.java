/*
 * Starts at position 0 with the whole array readable; callers move position, and bytesLeft reports
 * limit minus position.
 */
package util;

/** Bytes data[position, limit) still to be read. */
public final class ByteArrayReader {
  public byte[] data;
  public int position;
  public int limit;

  public ByteArrayReader(byte[] data) {
    this.data = data;
    this.limit = data.length;
  }

  public int bytesLeft() {
    return limit - position;
  }
}
