/*
 * Holds the one marker that ValueFlow and ValueCollector results are checked against.
 */
package intrinsics;

public enum CoroutineState {
  /** Returned by a suspending call that has suspended instead of completing. */
  COROUTINE_SUSPENDED
}
