/*
 * Binds a name on a BinaryMessenger to one CallHandler. setMessageHandler registers the channel
 * itself with the messenger. onMessage decodes each incoming buffer by kind into a CallContext,
 * and the handler answers through a ChannelResult tied to the messenger's reply. A handler that
 * throws a RuntimeException causes an error envelope to be sent back. send encodes outgoing
 * messages with the same codec.
 */
package core;

import android.util.Log;

import app.engine.channels.ChannelResult;

import base.ValuePair;

import calls.CallContext;

import dispatch.BinaryReply;

import java.nio.ByteBuffer;

import messaging.BinaryMessageHandler;
import messaging.BinaryMessenger;
import messaging.DefaultMessageCodec;
import messaging.MethodCodec;

import plugin.CallHandler;
import plugin.EnvelopeCodec;

/**
 * A named channel on a messenger. Kind 6 is a basic message channel (codec a
 * DefaultMessageCodec), kind 7 a method channel (codec a MethodCodec).
 */
public class Channel implements BinaryMessageHandler {
  public final Object codec;
  private final BinaryMessenger messenger;
  private final String name;
  private final int kind;
  /**
   * Changed only through setMessageHandler, which also registers or unregisters this channel, so
   * the field and the messenger stay in step.
   */
  private CallHandler handler;

  /** taskQueue is unused: calls run on the thread that delivers them. */
  public Channel(BinaryMessenger messenger, String name, Object codec, Object taskQueue, int kind) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
    this.kind = kind;
  }

  /** A null handler unregisters the channel. */
  public void setMessageHandler(CallHandler handler) {
    this.handler = handler;
    // The messenger holds this Channel, not the CallHandler, so every message is decoded in
    // onMessage before the handler sees it.
    messenger.setMessageHandler(name, handler == null ? null : this);
  }

  public void send(Object message, BinaryReply callback) {
    messenger.send(name, ((DefaultMessageCodec) codec).encodeMessage(message), callback);
  }

  @Override
  public void onMessage(ByteBuffer message, BinaryReply reply) {
    CallContext call;
    // Every kind other than 7 is treated as a message channel, with no method name.
    if (kind == 7) {
      ValuePair methodCall = ((MethodCodec) codec).decodeMethodCall(message);
      call = new CallContext(this, (String) methodCall.first, methodCall.second);
    } else {
      call = new CallContext(this, null, ((DefaultMessageCodec) codec).decodeMessage(message));
    }
    try {
      handler.onMessage(call, new ChannelResult(1, call, reply));
    } catch (RuntimeException e) {
      Log.e("Channel#" + name, "Failed to handle message", e);
      // The error reply carries the code "error", the exception's message (which may be null) and
      // no details; the stack trace only goes to the log.
      reply.reply(((EnvelopeCodec) codec).encodeError("error", e.getMessage(), null));
    }
  }
}
