package fontsupport;

import java.util.LinkedHashMap;
import java.util.Map;

/** A synchronized LRU cache keyed by String; the least recently used entry goes past maxSize. */
public final class TypefaceCache {
  private final LinkedHashMap<String, Object> map;

  public TypefaceCache(int maxSize) {
    map = new LinkedHashMap<>(16, 0.75f, true) {
      @Override
      protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
        return size() > maxSize;
      }
    };
  }

  public synchronized Object get(String key) {
    return map.get(key);
  }

  public synchronized void put(String key, Object value) {
    map.put(key, value);
  }
}
