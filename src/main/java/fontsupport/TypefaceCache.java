/*
 * One lock guards each get and put; a missing key and a stored null both read as null.
 */
package fontsupport;

import java.util.HashMap;

/** A synchronized cache keyed by String. */
public final class TypefaceCache {
  private final HashMap<String, Object> map = new HashMap<>();

  public synchronized Object get(String key) {
    return map.get(key);
  }

  public synchronized void put(String key, Object value) {
    map.put(key, value);
  }
}
