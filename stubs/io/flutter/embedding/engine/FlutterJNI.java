// Stands in for the Flutter engine's JNI bridge, i.e. the Dart side: it keeps what the platform
// sends to Dart and the semantics actions it is handed, so a caller can read and answer them.
package io.flutter.embedding.engine;

import dispatch.BinaryReply;

import io.flutter.view.AccessibilityBridge;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import plugin.MessageCodec;

public class FlutterJNI {
  /** callback answers as the framework would (null when the sender expects no reply). */
  public record PlatformMessage(String channel, ByteBuffer message, BinaryReply callback) {}

  /** argument is encoded with the standard message codec, null without argument. */
  public record SemanticsAction(int virtualViewId, int action, ByteBuffer argument) {}

  public final List<PlatformMessage> sentMessages = new CopyOnWriteArrayList<>();
  public final List<SemanticsAction> semanticsActions = new CopyOnWriteArrayList<>();

  public void dispatchPlatformMessage(String channel, ByteBuffer message, BinaryReply callback) {
    // The message is only recorded, not passed to Dart, so the callback is answered only if a
    // caller takes it from sentMessages.
    sentMessages.add(new PlatformMessage(channel, message, callback));
  }

  public void dispatchSemanticsAction(int virtualViewId, AccessibilityBridge.Action action) {
    dispatchSemanticsAction(virtualViewId, action, null);
  }

  public void dispatchSemanticsAction(int virtualViewId, AccessibilityBridge.Action action, Serializable argument) {
    ByteBuffer encoded = argument == null ? null : MessageCodec.INSTANCE.encodeMessage(argument);
    semanticsActions.add(new SemanticsAction(virtualViewId, action.value, encoded));
  }
}
