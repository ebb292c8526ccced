/*
 * Passes send and setMessageHandler unchanged to one EngineMessenger. Plugin registrations
 * therefore land in the engine's handler map, and plugin sends go on to FlutterJNI.
 */
package plugin;

import dispatch.BinaryReply;

import java.nio.ByteBuffer;

import messaging.BinaryMessageHandler;
import messaging.BinaryMessenger;
import messaging.EngineMessenger;

/** The messenger handed to plugins; it forwards to the engine's messenger. */
public final class PluginMessenger implements BinaryMessenger {
  private final EngineMessenger messenger;

  public PluginMessenger(EngineMessenger messenger) {
    this.messenger = messenger;
  }

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    messenger.send(channel, message, callback);
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    messenger.setMessageHandler(channel, handler);
  }
}
