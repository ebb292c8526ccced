package flow;

import continuation.CoroutineContinuation;

/** A cold stream of values: collect emits each value to the collector. */
public interface ValueFlow {

  /** Returns CoroutineState.COROUTINE_SUSPENDED when suspended, else a completed result. */
  Object collect(ValueCollector collector, CoroutineContinuation continuation);
}
