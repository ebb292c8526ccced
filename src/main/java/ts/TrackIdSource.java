/*
 * Starts unset; each generateNewId advances trackId and formatId together, so a first id of 1 with
 * increment 256 gives 1, 257, 513.
 */
package ts;

import util.Checks;

/** Hands out track ids firstTrackId, firstTrackId + increment, ... */
public final class TrackIdSource {
  private static final int UNSET = Integer.MIN_VALUE;
  private final int firstTrackId;
  private final int trackIdIncrement;
  public int trackId = UNSET;
  public String formatId;

  public TrackIdSource(int firstTrackId, int trackIdIncrement) {
    this.firstTrackId = firstTrackId;
    this.trackIdIncrement = trackIdIncrement;
  }

  public void generateNewId() {
    trackId = trackId == UNSET ? firstTrackId : trackId + trackIdIncrement;
    formatId = Integer.toString(trackId);
  }

  /**
   * Uses Checks.checkState to test that generateNewId has run at least once.
   */
  public void checkInitialized() {
    Checks.checkState(trackId != UNSET);
  }
}
