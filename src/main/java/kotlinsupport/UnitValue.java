/*
 * Its one constant is returned where no value exists.
 */
package kotlinsupport;

/** Kotlin's Unit: the result of a call that completes with no value. */
public enum UnitValue {
  INSTANCE
}
