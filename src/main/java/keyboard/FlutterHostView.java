/*
 * The activity's content view. It offers every key event it dispatches to its keyboard first, and
 * normal view dispatch runs only when the keyboard declines. Input connections come from the
 * TextInputPlugin. Both fields must be set before the view receives input.
 */
package keyboard;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import io.flutter.plugin.editing.TextInputPlugin;

import vlc.player.api.VlcPlayerApiImpl;

/** The view that hosts the engine's content; key events go to the keyboard first. */
public final class FlutterHostView extends FrameLayout implements ViewDelegate {
  public TextInputPlugin textInputPlugin;
  public VlcPlayerApiImpl keyboard;

  public FlutterHostView(Context context) {
    super(context);
  }

  /** A re-dispatched event is not the keyboard's again, so it goes on through the views. */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // The || short-circuits: when the keyboard takes the event, super.dispatchKeyEvent never runs.
    return keyboard.handleKeyEvent(event) || super.dispatchKeyEvent(event);
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    return textInputPlugin.createInputConnection(this, outAttrs);
  }
}
