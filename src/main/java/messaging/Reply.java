/*
 * Callback interface through which a handler sends back its answer.
 */
package messaging;

import java.nio.ByteBuffer;

/** Answers one incoming message with encoded bytes, or null for an empty reply. */
public interface Reply {

  void reply(ByteBuffer reply);
}
