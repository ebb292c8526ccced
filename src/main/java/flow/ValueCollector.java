/*
 * The receiving end of a ValueFlow; emit may suspend, so its result must be checked.
 */
package flow;

import continuation.CoroutineContinuation;

public interface ValueCollector {

  /** Returns CoroutineState.COROUTINE_SUSPENDED when suspended, else a completed result. */
  Object emit(Object value, CoroutineContinuation continuation);
}
