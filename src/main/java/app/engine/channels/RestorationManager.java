/*
 * Listens on the flutter/restoration channel with the method codec and hands incoming calls to an
 * IncomingHandler bound to this manager. A kind 0 ChannelResult writes received bytes into data.
 */
package app.engine.channels;

import core.Channel;

import java.util.HashMap;

import messaging.EngineMessenger;

import plugin.MethodCodec;

public final class RestorationManager {

  public final Channel channel;
  public final boolean enabled;
  public byte[] data;
  public ChannelResult pendingResult;
  public boolean restored = false;
  public boolean sent = false;

  public RestorationManager(EngineMessenger binaryMessenger, boolean restorationEnabled) {
    Channel restorationChannel =
        new Channel(
            binaryMessenger,
            "flutter/restoration",
            MethodCodec.INSTANCE,
            null,
            7);
    this.channel = restorationChannel;
    this.enabled = restorationEnabled;
    IncomingHandler handler =
        new IncomingHandler(this, 2);
    restorationChannel.setMessageHandler(handler);
  }

  public static HashMap<String, Object> buildRestorationMap(byte[] data) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    // enabled is always reported as true, independent of the enabled field; data may be null and
    // is stored as given.
    map.put("enabled", true);
    map.put("data", data);
    return map;
  }
}
