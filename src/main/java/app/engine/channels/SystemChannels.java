/*
 * Sends platform messages over a message-codec channel whose name depends on the constructor: an
 * engine messenger gets flutter/system and a plugin messenger gets flutter/keyevent. As a key
 * responder, it encodes each KeyEvent as a map and passes the framework's answer to the callback.
 */
package app.engine.channels;

import android.view.KeyEvent;

import base.ResponseCallback;

import core.Channel;

import java.util.HashMap;
import java.util.Map;

import keyboard.KeyResponder;

import messaging.DefaultMessageCodec;
import messaging.EngineMessenger;

import plugin.MessageCodec;
import plugin.PluginMessenger;

public final class SystemChannels implements KeyResponder {
  public final Channel channel;

  public SystemChannels(EngineMessenger messenger) {
    channel = new Channel(messenger, "flutter/system", MessageCodec.INSTANCE, null, 6);
  }

  public SystemChannels(PluginMessenger messenger) {
    channel = new Channel(messenger, "flutter/keyevent", MessageCodec.INSTANCE, null, 6);
  }

  /** The flutter/keyevent responder: the framework's reply {"handled": bool} answers the callback. */
  @Override
  public void handleEvent(KeyEvent event, ResponseCallback callback) {
    HashMap<String, Object> message = new HashMap<>();
    // Any action other than ACTION_DOWN, such as ACTION_UP, is sent as keyup.
    message.put("type", event.getAction() == KeyEvent.ACTION_DOWN ? "keydown" : "keyup");
    message.put("keymap", "android");
    message.put("keyCode", event.getKeyCode());
    message.put("scanCode", event.getScanCode());
    message.put("metaState", event.getMetaState());
    int codePoint = event.getUnicodeChar();
    message.put("codePoint", codePoint);
    // A code point of 0 means the key produces no character, so the character entry is left out.
    // toChars yields a surrogate pair for code points above U+FFFF.
    if (codePoint != 0) {
      message.put("character", new String(Character.toChars(codePoint)));
    }
    message.put("source", event.getSource());
    message.put("deviceId", event.getDeviceId());
    message.put("repeatCount", event.getRepeatCount());
    channel.send(
        message,
        reply -> {
          Map<?, ?> answer = (Map<?, ?>) ((DefaultMessageCodec) channel.codec).decodeMessage(reply);
          // A null reply map, or a handled value that is not Boolean true such as the string
          // "true", counts as unhandled.
          callback.onKeyEventHandled(answer != null && Boolean.TRUE.equals(answer.get("handled")));
        });
  }
}
