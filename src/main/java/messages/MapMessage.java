/*
 * A message holding one mutable, untyped Map.
 */
package messages;

import java.util.Map;

public final class MapMessage {
  public Map entries;
}
