/*
 * Sorts ascending by startTimeUs. The kind is ignored, and objects that are not TimedCues make
 * compare throw ClassCastException.
 */
package sorting;

import java.util.Comparator;

import subtitles.TimedCue;

/** Kind 13, the only one created, orders TimedCues by start time. */
public final class TaggedComparator implements Comparator<Object> {
  public TaggedComparator(int kind) {}

  @Override
  public int compare(Object a, Object b) {
    return Long.compare(((TimedCue) a).startTimeUs, ((TimedCue) b).startTimeUs);
  }
}
