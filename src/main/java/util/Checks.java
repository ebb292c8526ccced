/*
 * Guard helpers that throw the standard unchecked exception for a failed condition, with no
 * message except in checkArgumentMessage.
 */
package util;

public final class Checks {
  public static void checkArgument(boolean ok) {
    if (!ok) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkArgumentMessage(String message, boolean ok) {
    if (!ok) {
      throw new IllegalArgumentException(message);
    }
  }

  public static void checkState(boolean ok) {
    if (!ok) {
      throw new IllegalStateException();
    }
  }

  /**
   * Returns the reference unchanged so that a check can wrap an expression inline.
   */
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
