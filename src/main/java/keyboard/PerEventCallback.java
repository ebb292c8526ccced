/*
 * Counts down the answers still owed for one event, starting from the length of the keyboard's
 * responder array in store.
 */
package keyboard;

import android.view.KeyEvent;

import vlc.player.api.VlcPlayerApiImpl;

/**
 * Collects the answers of all responders to one event; when all have answered and none handled
 * it, the event goes on to the text input or the views.
 */
public final class PerEventCallback {
  private final VlcPlayerApiImpl keyboard;
  private final KeyEvent event;
  private int unanswered;
  private boolean handled;

  public PerEventCallback(VlcPlayerApiImpl keyboard, KeyEvent event) {
    this.keyboard = keyboard;
    this.event = event;
    this.unanswered = ((KeyResponder[]) keyboard.store).length;
  }

  public void onResponse(boolean handled) {
    this.handled |= handled;
    // Answers are ORed, so one true is enough. With two responders answering false then true,
    // nothing is dispatched. Only the answer that brings the count to exactly zero can dispatch.
    if (--unanswered == 0 && !this.handled) {
      keyboard.dispatchKeyEventToFlutter(event);
    }
  }
}
