// Stands in for the Flutter engine's text-input state: the input method manager and the last
// input connection made for the host view.
package io.flutter.plugin.editing;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

public class n_2 {
  public final InputMethodManager b;
  public InputConnection j;

  public n_2(View view) {
    b = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  /** outAttrs (filled by the caller) stands for the text field's configuration. */
  public InputConnection createInputConnection(View view, EditorInfo outAttrs) {
    j = new d_2(view, outAttrs);
    return j;
  }
}
