/*
 * Routes binary channel messages both ways. send passes outgoing messages straight to FlutterJNI,
 * and handleMessageFromDart looks up the handler stored by setMessageHandler and gives it the
 * message and the reply.
 */
package messaging;

import dispatch.BinaryReply;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * The platform end of the engine's messaging: messages from Dart go to the handler registered
 * for their channel, messages to Dart go to the FlutterJNI.
 */
public final class EngineMessenger implements BinaryMessenger {
  private final FlutterJNI flutterJNI;
  /**
   * Keyed by channel name, so a channel has at most one handler and a later registration replaces
   * the earlier one.
   */
  private final HashMap<String, BinaryMessageHandler> handlers = new HashMap<>();

  public EngineMessenger(FlutterJNI flutterJNI) {
    this.flutterJNI = flutterJNI;
  }

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    flutterJNI.dispatchPlatformMessage(channel, message, callback);
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    // Passing null unregisters the channel, and later messages on it get an empty reply.
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  /** A message from Dart; without a handler for the channel it gets an empty reply. */
  public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
    BinaryMessageHandler handler = handlers.get(channel);
    if (handler == null) {
      // Answering with null means every incoming message is answered even when no handler is
      // registered.
      reply.reply(null);
    } else {
      handler.onMessage(message, reply);
    }
  }
}
