/*
 * The three ways a load ends; only onLoadError returns a decision, as a LoadErrorAction.
 */
package loader;

import java.io.IOException;

public interface LoadCallback {

  LoadErrorAction onLoadError(
      Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount);

  void onLoadCanceled(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

  void onLoadCompleted(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs);
}
