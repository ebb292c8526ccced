/*
 * Helpers shared by preference reads. decodeValue undoes the prefixes a stored string may carry,
 * and isAllowed filters entries for allow-list operations.
 */
package preferences;

import encoding.ListEncoder;

import java.util.Set;

public final class PreferencesUtils {
  private static final String LIST_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
  private static final String DOUBLE_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu";

  private PreferencesUtils() {}

  /**
   * Turns a stored value back into what was set: platform-encoded lists and prefixed doubles are
   * decoded; JSON-encoded lists (list prefix + "!") and everything else come back as stored.
   */
  public static Object decodeValue(Object value, ListEncoder encoder) {
    if (value instanceof String string) {
      // The "!" check is needed because the JSON form starts with the same prefix; without it,
      // JSON lists would be handed to decodeList.
      if (string.startsWith(LIST_PREFIX) && !string.startsWith(LIST_PREFIX + "!")) {
        return encoder.decodeList(string.substring(LIST_PREFIX.length()));
      }
      if (string.startsWith(DOUBLE_PREFIX)) {
        // A prefixed value that is not a number makes Double.valueOf throw NumberFormatException.
        return Double.valueOf(string.substring(DOUBLE_PREFIX.length()));
      }
    }
    return value;
  }

  /** A null allow list allows every key; only the value types this API stores are allowed. */
  public static boolean isAllowed(String key, Object value, Set<String> allowList) {
    // A null value fails every instanceof test, so it is never allowed.
    return (allowList == null || allowList.contains(key))
        && (value instanceof Boolean
            || value instanceof Long
            || value instanceof Integer
            || value instanceof Double
            || value instanceof String);
  }
}
