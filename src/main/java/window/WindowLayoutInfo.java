/*
 * Compares and hashes by the copied feature list, so two layouts with equal rects in the same
 * order are equal.
 */
package window;

import android.graphics.Rect;

import java.util.List;

/** A window's layout: the bounds of its display features (folds, hinges); equal by value. */
public final class WindowLayoutInfo {
  public final List<Rect> displayFeatures;

  public WindowLayoutInfo(List<Rect> displayFeatures) {
    // List.copyOf gives an unmodifiable copy and rejects a null list or a null element.
    this.displayFeatures = List.copyOf(displayFeatures);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof WindowLayoutInfo
        && displayFeatures.equals(((WindowLayoutInfo) other).displayFeatures);
  }

  @Override
  public int hashCode() {
    return displayFeatures.hashCode();
  }
}
