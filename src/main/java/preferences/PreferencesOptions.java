/*
 * Selects which preferences file an API call operates on.
 */
package preferences;

public final class PreferencesOptions {
  /** Null selects the default preferences file. */
  public final String fileName;

  public PreferencesOptions(String fileName) {
    this.fileName = fileName;
  }
}
