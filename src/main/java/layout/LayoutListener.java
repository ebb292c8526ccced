/*
 * Pairs an activity with the consumer told of its window layout; lastInfo is the only mutable
 * field and starts null.
 */
package layout;

import android.app.Activity;

import java.util.function.Consumer;

import window.WindowLayoutInfo;

/** A callback for one activity's layout changes; lastInfo is the last info it was given. */
public final class LayoutListener {
  public final Activity activity;
  public final Consumer<WindowLayoutInfo> callback;
  public WindowLayoutInfo lastInfo;

  public LayoutListener(Activity activity, Consumer<WindowLayoutInfo> callback) {
    this.activity = activity;
    this.callback = callback;
  }
}
