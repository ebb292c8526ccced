/*
 * Player id and double value, filled by field name from requests.
 */
package vlc;

public final class DoubleValueMessage {
  public Long playerId;
  public Double value;

  /** The int picks no behaviour. */
  public DoubleValueMessage(int kind) {}
}
