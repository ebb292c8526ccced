/*
 * Index-based access to the sorted event times, plus the cues shown at any time, for stepping from
 * one cue change to the next.
 */
package captions;

import cues.Cue;

import java.util.List;

/** Cues over time: sorted event times, and the cues active at a time. */
public interface CaptionTimeline {
  int getNextEventTimeIndex(long timeUs);

  int getEventTimeCount();

  long getTimestampAt(int index);

  List<Cue> getCues(long timeUs);
}
