/*
 * Pairs a Cue with the start time that TaggedComparator orders by.
 */
package subtitles;

import cues.Cue;

public final class TimedCue {
  public final Cue cue;
  public final long startTimeUs;

  public TimedCue(Cue cue, long startTimeUs) {
    this.cue = cue;
    this.startTimeUs = startTimeUs;
  }
}
