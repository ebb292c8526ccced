// Stands in for the Flutter engine's text-input state: the input method manager and the last
// input connection made for the host view.
package io.flutter.plugin.editing;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

public class TextInputPlugin {
  public final InputMethodManager inputMethodManager;
  public InputConnection lastInputConnection;

  public TextInputPlugin(View view) {
    inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  /** outAttrs (filled by the caller) stands for the text field's configuration. */
  public InputConnection createInputConnection(View view, EditorInfo outAttrs) {
    // Never null, unlike the engine's plugin, which gives null when no text field is attached.
    lastInputConnection = new InputConnectionAdaptor(view, outAttrs);
    return lastInputConnection;
  }
}
