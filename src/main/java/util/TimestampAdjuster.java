package util;

/**
 * Shifts sample timestamps so that the first one seen lands on the first sample timestamp.
 * -9223372036854775807L marks an unset value.
 */
public final class TimestampAdjuster {
  private static final long UNSET = -9223372036854775807L;
  private final long firstSampleTimestampUs;
  public long timestampOffsetUs = UNSET;
  public long lastUnadjustedTimestampUs = UNSET;

  public TimestampAdjuster(long firstSampleTimestampUs) {
    this.firstSampleTimestampUs = firstSampleTimestampUs;
  }

  public long getFirstSampleTimestampUs() {
    return firstSampleTimestampUs;
  }

  /** Records timeUs as the last unadjusted timestamp and returns it adjusted. */
  public synchronized long adjustSampleTimestamp(long timeUs) {
    if (timeUs == UNSET) {
      return UNSET;
    }
    if (timestampOffsetUs == UNSET) {
      timestampOffsetUs = firstSampleTimestampUs - timeUs;
    }
    lastUnadjustedTimestampUs = timeUs;
    return timeUs + timestampOffsetUs;
  }
}
