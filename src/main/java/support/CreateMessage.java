/*
 * Plain mutable holder for a create request; every field is boxed, so an unset field is null.
 */
package support;

import java.util.List;

/** A new player: its source as in StreamUrlMessage, plus the LibVLC options. */
public final class CreateMessage {
  public Long playerId;
  public Long type;
  public String uri;
  public String packageName;
  public Boolean autoPlay;
  public Long hwAcc;
  public List<String> options;
}
