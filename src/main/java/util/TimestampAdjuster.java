/*
 * Only the first sample timestamp is fixed at construction; the offset and the last unadjusted
 * timestamp are public, start at UNSET and are written by callers, since no method here computes
 * them.
 */
package util;

/**
 * The timestamp state of a stream: its first sample timestamp, the offset added to timestamps and
 * the last unadjusted timestamp seen.
 * -9223372036854775807L marks an unset value.
 */
public final class TimestampAdjuster {
  public static final long UNSET = -9223372036854775807L;
  private final long firstSampleTimestampUs;
  public long timestampOffsetUs = UNSET;
  public long lastUnadjustedTimestampUs = UNSET;

  public TimestampAdjuster(long firstSampleTimestampUs) {
    this.firstSampleTimestampUs = firstSampleTimestampUs;
  }

  public long getFirstSampleTimestampUs() {
    return firstSampleTimestampUs;
  }
}
