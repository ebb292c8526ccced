/*
 * Relays one responder's answer to the PerEventCallback in target, which must be set before the
 * answer comes.
 */
package base;

import keyboard.PerEventCallback;

/** Kind 0 (the only one created): one responder's answer to one key event. */
public final class ResponseCallback {
  public PerEventCallback target;
  public boolean called;

  public ResponseCallback(int kind) {}

  public void onKeyEventHandled(boolean handled) {
    if (called) {
      throw new IllegalStateException("The key event callback must be called exactly once");
    }
    // The flag is set before the relay, so a second call made from inside onResponse also throws.
    called = true;
    target.onResponse(handled);
  }
}
