/*
 * A shared DefaultMessageCodec instance that adds no behaviour of its own.
 */
package plugin;

import messaging.DefaultMessageCodec;

public final class MessageCodec extends DefaultMessageCodec {
  public static final MessageCodec INSTANCE = new MessageCodec();
}
