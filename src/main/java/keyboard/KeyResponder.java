/*
 * Implemented by the keyEvents channel in MainActivity; each answer goes back through a
 * ResponseCallback.
 */
package keyboard;

import android.view.KeyEvent;

import base.ResponseCallback;

/** Gets each key event first and must answer its callback exactly once. */
public interface KeyResponder {

  void handleEvent(KeyEvent event, ResponseCallback callback);
}
