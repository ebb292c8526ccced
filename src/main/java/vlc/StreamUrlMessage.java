/*
 * Filled by field name from the request; absent keys leave their fields null, autoPlay and hwAcc
 * included.
 */
package vlc;

/** A player's new source: type 0 is an asset (of packageName when given), others a URI. */
public final class StreamUrlMessage {
  public Long playerId;
  public Long type;
  public String uri;
  public String packageName;
  public Boolean autoPlay;
  public Long hwAcc;
}
