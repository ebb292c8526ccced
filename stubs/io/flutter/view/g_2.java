// Stands in for the Flutter engine's semantics action (some of its actions, with their values).
package io.flutter.view;

public enum g_2 {
  TAP(1),
  LONG_PRESS(2),
  SCROLL_UP(16),
  SCROLL_DOWN(32),
  INCREASE(64),
  DECREASE(128),
  MOVE_CURSOR_FORWARD_BY_CHARACTER(512),
  MOVE_CURSOR_BACKWARD_BY_CHARACTER(1024),
  SET_SELECTION(2048),
  SET_TEXT(2097152);

  public final int value;

  g_2(int value) {
    this.value = value;
  }
}
