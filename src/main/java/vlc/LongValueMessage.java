/*
 * Player id and long value, filled by field name from requests.
 */
package vlc;

public final class LongValueMessage {
  public Long playerId;
  public Long value;

  /** The int picks no behaviour. */
  public LongValueMessage(int kind) {}
}
