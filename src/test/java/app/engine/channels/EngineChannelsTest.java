package app.engine.channels;

import static android.view.KeyEvent.*;
import static bridge.EventBridge.*;
import static org.junit.Assert.*;

import android.os.IBinder;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import com.hop.hopplayer2.*;
import core.Channel;
import io.flutter.embedding.engine.FlutterJNI.*;
import io.flutter.plugin.editing.d_2;
import io.flutter.view.g_2;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;
import keyboard.KeyResponder;
import messaging.IncomingEventSink;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.reflector.*;
import plugin.*;
import vlc.player.api.VlcPlayerApiImpl;

@RunWith(RobolectricTestRunner.class)
public class EngineChannelsTest {
  @ForType(InputMethodManager.class)
  interface Imm { @Direct boolean startInputInner(int a, IBinder b, int c, int d, int e); }

  final MethodCodec M = MethodCodec.INSTANCE;
  final MessageCodec C = MessageCodec.INSTANCE;
  final String EV = "hopplayer/events", RE = "flutter/restoration", NO = "error:No active stream to cancel:null";
  MainActivity a;
  List<PlatformMessage> sent;

  @Before
  public void setUp() {
    primarySink = secondarySink = null;
    a = MainActivityTest.start();
    sent = a.loader.flutterJNI.sentMessages;
    sent.clear();
  }

  ByteBuffer dart(String ch, ByteBuffer m) {
    ByteBuffer[] r = {ByteBuffer.allocate(1)};
    a.messenger.handleMessageFromDart(ch, m, b -> r[0] = b);
    return r[0];
  }

  ByteBuffer call(String ch, String m, Object o) { return dart(ch, M.encodeMethodCall(m, o)); }

  Object ok(ByteBuffer r) { assertEquals(0, r.get()); return C.decodeMessage(r); }

  String err(ByteBuffer r) {
    assertEquals(1, r.get());
    return C.decodeMessage(r) + ":" + C.decodeMessage(r) + ":" + C.decodeMessage(r);
  }

  PlatformMessage last() { return sent.get(sent.size() - 1); }

  Map<?, ?> key(int code, int meta, Boolean handled) {
    assertTrue(a.dispatchKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, code, 0, meta)));
    PlatformMessage p = last();
    p.callback().reply(handled == null ? null : C.encodeMessage(Map.of("handled", handled)));
    return (Map<?, ?>) C.decodeMessage(p.message());
  }

  /** Window focus, then the input method starts a connection on the host view. */
  d_2 input(String t, int p) {
    ((ShadowViewRootImpl) Shadow.extract(a.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
    ShadowLooper.idleMainLooper();
    assertTrue(Reflector.reflector(Imm.class, a.hostView.textInputPlugin.b).startInputInner(1, null, 0, 0, 0));
    d_2 ic = (d_2) a.hostView.textInputPlugin.j;
    ic.d.append(t);
    ic.setSelection(p, p);
    return ic;
  }

  String sel(d_2 ic) { return ic.d + "|" + Selection.getSelectionStart(ic.d) + "-" + Selection.getSelectionEnd(ic.d); }

  /** E1: success (PlatformDelegate: null), empty and error replies. */
  @Test
  public void methodCallReplies() {
    Channel ch = new Channel(a.messenger, "c", M, null, 7);
    ch.setMessageHandler(new PlatformDelegate(0));
    assertNull(ok(call("c", "any", 1)));
    assertNull(call(RE, "other", null));
    ch.setMessageHandler((c, r) -> r.reportError("E", c.method, c.arguments));
    assertEquals("E:m:1.5", err(call("c", "m", 1.5)));
  }

  /** E2: put, get, bad put; kind 0 stores and only logs. */
  @Test
  public void restoration() {
    byte[] b = {1, 2};
    assertNull(ok(call(RE, "put", b)));
    Map<?, ?> m = (Map<?, ?>) ok(call(RE, "get", null));
    assertEquals(true, m.get("enabled"));
    assertArrayEquals(b, (byte[]) m.get("data"));
    assertTrue(a.restoration.sent);
    assertTrue(err(call(RE, "put", "x")).startsWith("error:"));
    new ChannelResult(0, a.restoration, b = new byte[] {7}).replySuccess(null);
    new ChannelResult(0, a.restoration, null).reportError("c", "m", null);
    new ChannelResult(0, a.restoration, null).replySuccessEmpty();
    assertSame(b, a.restoration.data);
    assertEquals(1, ShadowLog.getLogsForTag("RestorationChannel").size());
  }

  /** E3: settings, system, keyevent carry messages both ways. */
  @Test
  public void openChannels() {
    Map<String, Object> m = Map.of("textScaleFactor", 1.5, "type", "x");
    Object[] got = {null};
    String[] n = {"flutter/settings", "flutter/system", "flutter/keyevent"};
    Channel[] cs = {a.settings.channel, a.system.channel, a.keyEvents.channel};
    for (int i = 0; i < 3; i++) {
      cs[i].send(m, null);
      assertEquals(new PlatformMessage(n[i], C.encodeMessage(m), null), last());
      cs[i].setMessageHandler((c, r) -> got[0] = c.arguments);
      dart(n[i], C.encodeMessage(m));
      assertEquals(m, got[0]);
    }
  }

  /** E4: a stream's events reach Dart; kind 17 primary, others secondary. */
  @Test
  public void eventStream() {
    assertNull(ok(call(EV, "listen", null)));
    EventSink s = primarySink;
    s.success(5);
    s.error("c", "m", 1);
    s.endOfStream();
    s.success(6);
    assertEquals(List.of(new PlatformMessage(EV, M.encodeSuccessEnvelope(5), null),
        new PlatformMessage(EV, M.encodeErrorEnvelope("c", "m", 1), null), new PlatformMessage(EV, null, null)), sent);
    new VlcPlayerApiImpl(a.messenger, "s").setStreamHandler(new PlatformDelegate(3));
    call("s", "listen", null);
    assertSame(s, primarySink);
    assertNotNull(secondarySink);
  }

  /** E4: relisten, cancel, cancel without stream, failing listen. */
  @Test
  public void eventStreamErrors() {
    call(EV, "listen", null);
    EventSink s1 = primarySink;
    call(EV, "listen", null);
    EventSink s2 = primarySink;
    s1.success(1);
    assertNull(ok(call(EV, "cancel", null)));
    assertNull(primarySink);
    s2.success(1);
    assertEquals(List.of(), sent);
    assertEquals(NO, err(call(EV, "cancel", null)));
    new VlcPlayerApiImpl(a.messenger, "f").setStreamHandler(new messaging.StreamHandler() {
      public void onListen(Object o, IncomingEventSink e) { throw new IllegalStateException("boom"); }
      public void onCancel() {}
    });
    assertEquals("error:boom:null", err(call("f", "listen", null)));
    assertEquals(NO, err(call("f", "cancel", null)));
  }

  /** E5: unhandled keys edit the text input. */
  @Test
  public void keysToTextInput() {
    d_2 ic = input("ab\ncd", 1);
    Map<?, ?> m = key(KEYCODE_DPAD_LEFT, 0, false);
    assertEquals("keydown 21", m.get("type") + " " + m.get("keyCode"));
    assertEquals("ab\ncd|0-0", sel(ic));
    key(KEYCODE_DPAD_RIGHT, META_SHIFT_ON, false);
    key(KEYCODE_X, 0, false);
    assertEquals("xb\ncd|1-1", sel(ic));
    key(KEYCODE_DPAD_DOWN, 0, false);
    key(KEYCODE_DPAD_UP, META_SHIFT_ON, false);
    assertEquals("xb\ncd|4-1", sel(ic));
    key(KEYCODE_ENTER, 0, null);
    assertEquals(List.of(0), ic.editorActions);
    ic.e.inputType = android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    key(KEYCODE_ENTER, 0, false);
    assertEquals("x\nd|2-2 [0]", sel(ic) + " " + ic.editorActions);
  }

  /** E5: all responders answer once; one handling stops the key. */
  @Test
  public void keyResponders() {
    d_2 ic = input("", 0);
    int[] seen = {0};
    KeyResponder r = (e, cb) -> cb.onKeyEventHandled(seen[0]++ < 0);
    a.hostView.keyboard = new VlcPlayerApiImpl(new KeyResponder[] {a.keyEvents, r}, new HashSet<>(), a.hostView);
    key(KEYCODE_X, 0, true);
    assertEquals(1, seen[0]);
    assertEquals("|0-0", sel(ic));
    assertThrows(IllegalStateException.class, () -> last().callback().reply(null));
  }

  /** E5: no text input: re-dispatched once from the root view. */
  @Test
  public void keyRedispatch() {
    int[] views = {0};
    a.hostView.setOnKeyListener((v, c, e) -> views[0]++ > 9);
    key(KEYCODE_X, 0, false);
    assertEquals(1, views[0]);
    assertEquals(1, sent.size());
    assertTrue(ShadowLog.getLogsForTag("KeyboardManager").isEmpty());
  }

  /** E6: semantics actions reach the engine. */
  @Test
  public void semanticsActions() {
    VlcPlayerApiImpl b = new VlcPlayerApiImpl(null, a.loader.flutterJNI, null);
    List<SemanticsAction> s = a.loader.flutterJNI.semanticsActions;
    s.clear();
    b.dispatchSemanticsAction(3, g_2.TAP);
    b.dispatchSemanticsActionWithArgument(4, g_2.SET_SELECTION, "x");
    assertEquals(List.of(new SemanticsAction(3, 1, null), new SemanticsAction(4, 2048, C.encodeMessage("x"))), s);
  }

  /** E7: one engine loader with the JNI and a cached pool. */
  @Test
  public void engineLoader() {
    VlcPlayerApiImpl i = VlcPlayerApiImpl.getInstance();
    assertSame(i, VlcPlayerApiImpl.getInstance());
    assertSame(a.loader, i.store);
    ThreadPoolExecutor x = (ThreadPoolExecutor) i.cache;
    assertSame(x, a.loader.executorService);
    assertEquals(List.of(0, Integer.MAX_VALUE), List.of(x.getCorePoolSize(), x.getMaximumPoolSize()));
  }
}
