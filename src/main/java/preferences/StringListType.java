/*
 * The kinds of stored value getStringList can find under a key.
 */
package preferences;

public enum StringListType {
  JSON_ENCODED,
  PLATFORM_ENCODED,
  UNEXPECTED_STRING
}
