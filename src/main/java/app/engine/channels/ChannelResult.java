/*
 * Routes one reply from a channel call to one of two targets chosen by kind. Kind 0 belongs to a
 * RestorationManager owner holding a byte array. Any other kind holds a CallContext owner and a
 * Reply, and its answers are encoded with the codec of the context's channel.
 */
package app.engine.channels;

import android.util.Log;

import calls.CallContext;

import core.Channel;

import messaging.Reply;

import plugin.EnvelopeCodec;

public final class ChannelResult {
  public final int kind;
  public final Object owner;
  public final Object data;

  public ChannelResult(int kind, Object owner, Object data) {
    this.kind = kind;
    this.owner = owner;
    this.data = data;
  }

  public void replySuccess(Object result) {
    switch (this.kind) {
      case 0:
        ((RestorationManager) this.owner).data = (byte[]) this.data;
        return;
      default:
      ((Reply) this.data)
            .reply(
                ((EnvelopeCodec)
                        ((Channel) ((CallContext) this.owner).channel)
                            .codec)
                    .encodeSuccess(result));
    }
  }

  public void replySuccessEmpty() {
    switch (this.kind) {
      case 0:
        return;
      default:
      ((Reply) this.data).reply(null);
    }
  }

  public void reportError(String errorCode, String errorMessage, Object errorDetails) {
    switch (this.kind) {
      case 0:
        // Errors are only logged here; errorDetails is dropped and nothing is replied.
        Log.e(
            "RestorationChannel",
            "Error "
                + errorCode
                + " while sending restoration data to framework: "
                + errorMessage);
        return;
      default:
      ((Reply) this.data)
            .reply(
                ((EnvelopeCodec)
                        ((Channel) ((CallContext) this.owner).channel)
                            .codec)
                    .encodeError(errorCode, errorMessage, errorDetails));
    }
  }
}
