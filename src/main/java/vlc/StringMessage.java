/*
 * Player id and string for aspect ratio, casting and recording calls.
 */
package vlc;

public final class StringMessage {
  public Long playerId;
  public String value;
}
