/*
 * Interface a channel invokes once per decoded call, passing the ChannelResult used to answer it.
 */
package plugin;

import app.engine.channels.ChannelResult;

import calls.CallContext;

/** Handles one decoded call of a channel and answers it through the result. */
public interface CallHandler {

  void onMessage(CallContext call, ChannelResult result);
}
