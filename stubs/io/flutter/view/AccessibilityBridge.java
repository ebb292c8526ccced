// Stands in for the Flutter engine's accessibility bridge: its semantics actions (some of them,
// with their values).
package io.flutter.view;

public final class AccessibilityBridge {
  public enum Action {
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

    Action(int value) {
      this.value = value;
    }
  }
}
