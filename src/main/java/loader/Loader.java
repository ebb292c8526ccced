/*
 * Holds the shared default error action and cannot be instantiated.
 */
package loader;

public final class Loader {
  /** Retry with the default delay. */
  public static final LoadErrorAction DEFAULT_ACTION = new LoadErrorAction(0, -1);

  private Loader() {
  }
}
