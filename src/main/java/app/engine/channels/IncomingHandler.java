/*
 * Answers restoration calls for its owner, which must be a RestorationManager because every
 * message casts it. "put" stores the call's bytes as the manager's data. "get" marks the data as
 * sent and replies with it rebuilt as a map. Any other method gets an empty success.
 */
package app.engine.channels;

import calls.CallContext;

import plugin.CallHandler;

/** Kind 2 (the only one created): the restoration channel's handler for a RestorationManager. */
public final class IncomingHandler implements CallHandler {
  private final Object owner;

  /**
   * kind is not stored, so every instance behaves the same.
   */
  public IncomingHandler(Object owner, int kind) {
    this.owner = owner;
  }

  @Override
  public void onMessage(CallContext call, ChannelResult result) {
    RestorationManager manager = (RestorationManager) owner;
    switch (call.method) {
      case "put":
        // The arguments must be a byte[] or null; anything else throws ClassCastException, which
        // Channel.onMessage catches and turns into an error reply.
        manager.data = (byte[]) call.arguments;
        result.replySuccess(null);
        return;
      case "get":
        manager.sent = true;
        result.replySuccess(RestorationManager.buildRestorationMap(manager.data));
        return;
      default:
        // Not implemented.
        result.replySuccessEmpty();
    }
  }
}
