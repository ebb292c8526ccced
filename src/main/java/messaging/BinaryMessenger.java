/*
 * Channel registers itself here under its name and passes null to unregister.
 */
package messaging;

import dispatch.BinaryReply;

import java.nio.ByteBuffer;

/** Carries binary messages between the platform and Dart, one handler per channel name. */
public interface BinaryMessenger {

  void send(String channel, ByteBuffer message, BinaryReply callback);

  void setMessageHandler(String channel, BinaryMessageHandler handler);
}
