/*
 * Filled by field name for addSubtitleTrack and addAudioTrack requests.
 */
package vlc;

/** A track to add to a player's media; isSelected makes it the current one. */
public final class TrackMessage {
  public Long playerId;
  public String uri;
  public Boolean isSelected;
}
