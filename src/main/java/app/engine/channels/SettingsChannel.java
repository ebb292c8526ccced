/*
 * Opens the flutter/settings channel with the message codec, and holds a Delegate built with 8 for
 * pending settings.
 */
package app.engine.channels;

import core.Channel;
import core.Delegate;

import messaging.EngineMessenger;

import plugin.MessageCodec;

public final class SettingsChannel {
  public final Delegate pendingSettings = new Delegate(8);
  public final Channel channel;

  public SettingsChannel(EngineMessenger messenger) {
    this.channel = new Channel(messenger, "flutter/settings", MessageCodec.INSTANCE, null, 6);
  }
}
