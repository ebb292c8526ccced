/*
 * ApiCallHandler.id fills it from the request map's value key.
 */
package vlc;

/** A pigeon message naming a player: value is its id. */
public final class LongMessage {
  public Long value;
}
