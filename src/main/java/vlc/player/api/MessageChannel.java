/*
 * Adds no behaviour: every constructor argument, kind included, goes unchanged to core.Channel,
 * where all handling lives.
 */
package vlc.player.api;

import core.Channel;

import messaging.BinaryMessenger;
import messaging.DefaultMessageCodec;

/** A pigeon channel: a core.Channel of kind 6 with the standard message codec. */
public final class MessageChannel extends Channel {

  public MessageChannel(
      BinaryMessenger messenger, String name, DefaultMessageCodec codec, Object taskQueue, int kind) {
    super(messenger, name, codec, taskQueue, kind);
  }
}
