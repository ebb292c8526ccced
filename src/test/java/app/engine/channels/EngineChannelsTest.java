/*
 * Robolectric tests that play the Dart side against a started MainActivity. call feeds an encoded
 * method call to the messenger and captures any reply, and the messages the app sends out are read
 * from the fake JNI's list. success and error decode reply envelopes. press dispatches a real key
 * event and answers the framework's key message by hand. startInput opens a text input connection,
 * and state reports its text and selection.
 */
package app.engine.channels;

import static bridge.EventBridge.primarySink;
import static bridge.EventBridge.secondarySink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;

import com.hop.hopplayer2.MainActivity;
import com.hop.hopplayer2.MainActivityTest;

import core.Channel;

import io.flutter.embedding.engine.FlutterJNI.PlatformMessage;
import io.flutter.embedding.engine.FlutterJNI.SemanticsAction;
import io.flutter.plugin.editing.InputConnectionAdaptor;
import io.flutter.view.AccessibilityBridge;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import keyboard.KeyResponder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import plugin.EventSink;
import plugin.MessageCodec;
import plugin.MethodCodec;
import plugin.StreamHandler;

import vlc.player.api.VlcPlayerApiImpl;

@RunWith(RobolectricTestRunner.class)
public class EngineChannelsTest {
  static final String EVENTS = "hopplayer/events";
  static final String RESTORATION = "flutter/restoration";

  /**
   * Reflector for InputMethodManager; Direct calls the real startInputInner rather than
   * Robolectric's shadow, so the text input plugin gets a connection.
   */
  @ForType(className = "android.view.inputmethod.InputMethodManager")
  interface InputMethods {
    @Direct
    boolean startInputInner(int reason, IBinder token, int flags, int mode, int windowFlags);
  }

  MessageCodec codec = MessageCodec.INSTANCE;
  MainActivity activity;
  /**
   * The same list object as the fake JNI's sentMessages, so it grows as the app sends.
   */
  List<PlatformMessage> sent;
  InputConnectionAdaptor input;

  @Before
  public void setUp() {
    // The sinks are static and would carry over between tests; traffic from startup is cleared as
    // well.
    primarySink = null;
    secondarySink = null;
    activity = MainActivityTest.start();
    sent = activity.loader.flutterJNI.sentMessages;
    sent.clear();
  }

  /** A method call from Dart; a one-byte buffer stands for no reply. */
  ByteBuffer call(String channel, String method, Object arguments) {
    ByteBuffer message = MethodCodec.INSTANCE.encodeMethodCall(method, arguments);
    // The callback overwrites this only if the reply arrives before handleMessageFromDart returns;
    // a null result means the handler replied with no data.
    ByteBuffer[] reply = {ByteBuffer.allocate(1)};
    activity.messenger.handleMessageFromDart(channel, message, answer -> {
      reply[0] = answer;
    });
    return reply[0];
  }

  Object success(ByteBuffer reply) {
    // Byte 0 marks success; reading it moves past it, so the value decodes next.
    assertEquals(0, reply.get());
    return codec.decodeMessage(reply);
  }

  String error(ByteBuffer reply) {
    assertEquals(1, reply.get());
    // An error envelope holds code, message and details in turn, for example E:fail:1.5.
    return codec.decodeMessage(reply) + ":" + codec.decodeMessage(reply) + ":" + codec.decodeMessage(reply);
  }

  Map<?, ?> press(int keyCode, int metaState, Boolean handled) {
    // The key must be consumed. The last sent message is its framework event, which is answered
    // with a handled map, or with no data when handled is null.
    assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, metaState)));
    PlatformMessage message = sent.get(sent.size() - 1);
    message.callback().reply(handled == null ? null : codec.encodeMessage(Map.of("handled", handled)));
    return (Map<?, ?>) codec.decodeMessage(message.message());
  }

  /**
   * Focuses the window, runs pending main-looper work and forces an input start, then seeds the
   * last input connection with text and a collapsed cursor.
   */
  void startInput(String text, int cursor) {
    ((ShadowViewRootImpl) Shadow.extract(activity.hostView.getViewRootImpl())).callWindowFocusChanged(true);
    ShadowLooper.idleMainLooper();
    Object manager = activity.hostView.textInputPlugin.inputMethodManager;
    assertTrue(Reflector.reflector(InputMethods.class, manager).startInputInner(1, null, 0, 0, 0));
    input = (InputConnectionAdaptor) activity.hostView.textInputPlugin.lastInputConnection;
    input.editable.append(text);
    input.setSelection(cursor, cursor);
  }

  String state() {
    // Text, then selection start and end, as in ab\ncd|0-0; start is the anchor, so it can exceed
    // end.
    return input.editable + "|" + Selection.getSelectionStart(input.editable) + "-" + Selection.getSelectionEnd(input.editable);
  }

  /** Success, empty and error replies. */
  @Test
  public void methodCallReplies() {
    // Kind 7 with the method codec; PlatformDelegate(0) answers this call with a null success.
    Channel channel = new Channel(activity.messenger, "test", MethodCodec.INSTANCE, null, 7);
    channel.setMessageHandler(new PlatformDelegate(0));
    assertNull(success(call("test", "any", 1)));
    // An unknown restoration method replies with no data, so call returns null.
    assertNull(call(RESTORATION, "other", null));
    channel.setMessageHandler((call, result) -> result.reportError("E", call.method, call.arguments));
    assertEquals("E:fail:1.5", error(call("test", "fail", 1.5)));
  }

  /** Put, get, bad put; kind 0 stores and logs. */
  @Test
  public void restoration() {
    byte[] data = {1, 2};
    assertNull(success(call(RESTORATION, "put", data)));
    Map<?, ?> restored = (Map<?, ?>) success(call(RESTORATION, "get", null));
    assertEquals(true, restored.get("enabled"));
    assertArrayEquals(data, (byte[]) restored.get("data"));
    RestorationManager manager = activity.restoration;
    assertTrue(manager.sent);
    // Non-byte data for put is rejected with the error code error.
    assertTrue(error(call(RESTORATION, "put", "text")).startsWith("error:"));
    byte[] kept = {7};
    // replySuccess on a kind 0 result stores kept in the manager; the two results built with null
    // data leave it in place, and exactly one RestorationChannel log line appears.
    new ChannelResult(0, manager, kept).replySuccess(null);
    new ChannelResult(0, manager, null).reportError("code", "message", null);
    new ChannelResult(0, manager, null).replySuccessEmpty();
    assertSame(kept, manager.data);
    assertEquals(1, ShadowLog.getLogsForTag("RestorationChannel").size());
  }

  /** Settings talks both ways; system, keyevent are open. */
  @Test
  public void openChannels() {
    String message = "hi";
    ByteBuffer encoded = codec.encodeMessage(message);
    // Sends without a callback become PlatformMessages in send order, each carrying the encoded
    // string and a null callback.
    activity.settings.channel.send(message, null);
    activity.system.channel.send(message, null);
    activity.keyEvents.channel.send(message, null);
    assertEquals(List.of(new PlatformMessage("flutter/settings", encoded, null),
        new PlatformMessage("flutter/system", encoded, null),
        new PlatformMessage("flutter/keyevent", encoded, null)), sent);
    Object[] received = {null};
    activity.settings.channel.setMessageHandler((call, result) -> {
      received[0] = call.arguments;
    });
    // An incoming settings message reaches the handler decoded; the handler never replies.
    activity.messenger.handleMessageFromDart("flutter/settings", encoded, reply -> {});
    assertEquals(message, received[0]);
  }

  /** Events reach Dart; kind 17 is primary, 3 secondary. */
  @Test
  public void eventStream() {
    assertNull(success(call(EVENTS, "listen", null)));
    EventSink primary = primarySink;
    primary.success(5);
    assertEquals(List.of(new PlatformMessage(EVENTS, MethodCodec.INSTANCE.encodeSuccessEnvelope(5), null)),
        sent);
    // A second api on another channel with kind 3 fills secondarySink and leaves primarySink
    // untouched.
    new VlcPlayerApiImpl(activity.messenger, "other").setStreamHandler(new PlatformDelegate(3));
    call("other", "listen", null);
    assertSame(primary, primarySink);
    secondarySink.success(6);
    assertEquals(2, sent.size());
  }

  /** Relisten, cancel, cancel twice, bad listen. */
  @Test
  public void eventStreamErrors() {
    call(EVENTS, "listen", null);
    EventSink first = primarySink;
    // A second listen replaces the primary sink, and events on the first sink are then dropped.
    call(EVENTS, "listen", null);
    EventSink second = primarySink;
    first.success(1);
    // Cancel clears primarySink, after which even the newer sink sends nothing.
    assertNull(success(call(EVENTS, "cancel", null)));
    assertNull(primarySink);
    second.success(1);
    assertTrue(sent.isEmpty());
    assertEquals("error:No active stream to cancel:null", error(call(EVENTS, "cancel", null)));
    // A handler that throws from setHandler turns listen into an error carrying the exception
    // message, and leaves no stream to cancel.
    new VlcPlayerApiImpl(activity.messenger, "fail").setStreamHandler(new StreamHandler() {
      public void setHandler(Object arguments, EventSink events) {
        throw new IllegalStateException("boom");
      }

      public void onCancel() {}
    });
    assertEquals("error:boom:null", error(call("fail", "listen", null)));
    assertEquals("error:No active stream to cancel:null", error(call("fail", "cancel", null)));
  }

  /** Unhandled keys edit the text input. */
  @Test
  public void keysToTextInput() {
    startInput("ab\ncd", 1);
    // Handled false lets the key reach the text input: left arrow moves the cursor from 1 to 0.
    Map<?, ?> event = press(KeyEvent.KEYCODE_DPAD_LEFT, 0, false);
    assertEquals("keydown 21", event.get("type") + " " + event.get("keyCode"));
    assertEquals("ab\ncd|0-0", state());
    press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_SHIFT_ON, false);
    press(KeyEvent.KEYCODE_X, 0, false);
    assertEquals("xb\ncd|1-1", state());
    // Down moves from column 1 of the first line to index 4 in cd; shift-up then extends back to
    // 1, leaving anchor 4 and end 1.
    press(KeyEvent.KEYCODE_DPAD_DOWN, 0, false);
    press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.META_SHIFT_ON, false);
    assertEquals("xb\ncd|4-1", state());
    // With no reply data, Enter on a single-line input performs editor action 0 instead of
    // inserting text.
    press(KeyEvent.KEYCODE_ENTER, 0, null);
    assertEquals(List.of(0), input.editorActions);
    input.editorInfo.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    // On a multi-line input, Enter replaces the selected b\nc with a newline, leaving x\nd with
    // the cursor at 2 and no new editor action.
    press(KeyEvent.KEYCODE_ENTER, 0, false);
    assertEquals("x\nd|2-2 [0]", state() + " " + input.editorActions);
  }

  /** Responders answer once; handled keys stop. */
  @Test
  public void keyResponders() {
    startInput("", 0);
    int[] answers = {0};
    // The responders are the framework key channel and a counter that always answers not handled.
    KeyResponder[] responders = {activity.keyEvents, (event, callback) -> {
      answers[0]++;
      callback.onKeyEventHandled(false);
    }};
    activity.hostView.keyboard = new VlcPlayerApiImpl(responders, new HashSet<>(), activity.hostView);
    // The framework answers handled, so x is not typed, though the second responder still answered
    // once.
    press(KeyEvent.KEYCODE_X, 0, true);
    assertEquals(1, answers[0]);
    assertEquals("|0-0", state());
    // A second reply to the same key message throws, since a reply callback answers only once.
    assertThrows(IllegalStateException.class, () -> sent.get(sent.size() - 1).callback().reply(null));
  }

  /** No text input: one redispatch. */
  @Test
  public void keyRedispatch() {
    int[] calls = {0};
    // Without a text input, the unhandled key is redispatched to the view once, sends no second
    // framework message and logs nothing under KeyboardManager.
    activity.hostView.setOnKeyListener((view, keyCode, event) -> {
      calls[0]++;
      return false;
    });
    press(KeyEvent.KEYCODE_X, 0, false);
    assertEquals(1, calls[0]);
    assertEquals(1, sent.size());
    assertTrue(ShadowLog.getLogsForTag("KeyboardManager").isEmpty());
  }

  /** Semantics actions reach the engine. */
  @Test
  public void semanticsActions() {
    activity.loader.flutterJNI.semanticsActions.clear();
    // Each action reaches the fake JNI with its node id, the action's engine value and its
    // argument encoded by the message codec, or null when there is none.
    activity.semantics.dispatchSemanticsAction(1, AccessibilityBridge.Action.TAP);
    activity.semantics.dispatchSemanticsActionWithArgument(2, AccessibilityBridge.Action.SET_TEXT, "hi");
    assertEquals(List.of(new SemanticsAction(1, 1, null),
        new SemanticsAction(2, 2097152, codec.encodeMessage("hi"))),
        activity.loader.flutterJNI.semanticsActions);
  }

  /** One engine loader, cached pool. */
  @Test
  public void engineLoader() {
    VlcPlayerApiImpl instance = VlcPlayerApiImpl.getInstance();
    assertSame(instance, VlcPlayerApiImpl.getInstance());
    assertSame(activity.loader, instance.store);
    ThreadPoolExecutor pool = (ThreadPoolExecutor) instance.cache;
    assertSame(pool, activity.loader.executorService);
    // The cache pool is the loader's own executor, with core size 0 and an unbounded maximum, the
    // shape of a cached pool.
    assertEquals(List.of(0, Integer.MAX_VALUE), List.of(pool.getCorePoolSize(), pool.getMaximumPoolSize()));
  }
}
