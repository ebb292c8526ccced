/*
 * Interface for the preference operations called from Dart: typed setters and getters per key,
 * string lists either pre-encoded or as a List, and clear, getAll and getKeys over keys limited by
 * an allow list.
 */
package preferences;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** The shared preferences API served to Dart; every call names its file through the options. */
public interface PreferencesApi {

  void setBool(String key, boolean value, PreferencesOptions options);

  void setString(String key, String value, PreferencesOptions options);

  void setInt(String key, long value, PreferencesOptions options);

  void setDouble(String key, double value, PreferencesOptions options);

  void setEncodedStringList(String key, String value, PreferencesOptions options);

  void setStringList(String key, List value, PreferencesOptions options) throws IOException;

  String getString(String key, PreferencesOptions options);

  Boolean getBool(String key, PreferencesOptions options);

  Double getDouble(String key, PreferencesOptions options);

  Long getInt(String key, PreferencesOptions options);

  List getPlatformEncodedStringList(String key, PreferencesOptions options);

  /**
   * Reports the stored list's kind through StringListType rather than returning the list itself.
   */
  StringListResult getStringList(String key, PreferencesOptions options);

  void clear(List allowList, PreferencesOptions options);

  Map getAll(List allowList, PreferencesOptions options);

  List getKeys(List allowList, PreferencesOptions options);
}
