/*
 * A fixed decision; Loader.DEFAULT_ACTION is type 0 with delay -1.
 */
package loader;

/** What to do after a load error: type 0 retries, after retryDelayMs (-1: the loader's own delay). */
public final class LoadErrorAction {
  public final int type;
  public final long retryDelayMs;

  public LoadErrorAction(int type, long retryDelayMs) {
    this.type = type;
    this.retryDelayMs = retryDelayMs;
  }
}
