package subtitles;

import cues.Cue;

public final class TimedCue {
  public final Cue cue;
  public final long startTimeUs;
  public final long endTimeUs;

  public TimedCue(Cue cue, long startTimeUs, long endTimeUs) {
    this.cue = cue;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
  }
}
