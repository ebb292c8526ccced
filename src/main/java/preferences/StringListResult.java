/*
 * Pairs the list's JSON text, when it has one, with the StringListType that says how the stored
 * value is encoded.
 */
package preferences;

/** The answer of getStringList: the raw stored string for JSON-encoded lists, else null. */
public final class StringListResult {
  public final String jsonEncodedValue;
  public final StringListType type;

  public StringListResult(String jsonEncodedValue, StringListType type) {
    this.jsonEncodedValue = jsonEncodedValue;
    this.type = type;
  }
}
