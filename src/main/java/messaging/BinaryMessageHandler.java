/*
 * Receives one raw message and answers through its reply; Channel implements it.
 */
package messaging;

import dispatch.BinaryReply;

import java.nio.ByteBuffer;

public interface BinaryMessageHandler {

  void onMessage(ByteBuffer message, BinaryReply reply);
}
