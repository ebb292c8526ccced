/*
 * Single-method mapping that PreferenceCollector applies to each looked-up value.
 */
package preferences;

/** Maps the value stored under a key to what a preference flow's collector gets. */
public interface PreferenceTransform {

  Object apply(Object storedValue);
}
