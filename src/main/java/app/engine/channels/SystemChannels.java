package app.engine.channels;

import core.Channel;

import messaging.EngineMessenger;

import plugin.MessageCodec;
import plugin.PluginMessenger;

/**
 * The messenger type picks the channel: an EngineMessenger gets flutter/system, a PluginMessenger
 * gets flutter/keyevent.
 */
public final class SystemChannels {
  public final Channel channel;

  public SystemChannels(EngineMessenger channelNameKeyEvent) {
    channel = new Channel(channelNameKeyEvent, "flutter/system", MessageCodec.INSTANCE, null, 6);
  }

  public SystemChannels(PluginMessenger binaryMessengerKeyEvent) {
    channel = new Channel(binaryMessengerKeyEvent, "flutter/keyevent", MessageCodec.INSTANCE, null, 6);
  }
}
