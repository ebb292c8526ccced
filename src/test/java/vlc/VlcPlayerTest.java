package vlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.LongSparseArray;

import com.hop.hopplayer2.MainActivity;
import com.hop.hopplayer2.MainActivityTest;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.DefaultMethodCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.RendererDiscoverer;
import org.videolan.libvlc.RendererItem;

import plugin.MessageCodec;

/** The VLC jobs V1-V12, sent through MainActivity's messenger as Dart sends them. */
@RunWith(RobolectricTestRunner.class)
public class VlcPlayerTest {
  private MainActivity a;

  /** Starts the app once with view 7 laid out, then creates player 7 from a network URI and the given fields. */
  private VlcPlayer create(Object... kv) {
    if (a == null) {
      a = MainActivityTest.start();
      a.viewFactory.create(a, 7);
      shadowOf(Looper.getMainLooper()).idle();
    }
    Map<String, Object> m = map("playerId", 7, "type", 1, "uri", "https://h/v.mp4", "options", List.of());
    m.putAll(map(kv));
    call("create", m);
    return ((LongSparseArray<VlcPlayer>) a.api.store).get(7);
  }

  private static Map<String, Object> map(Object... kv) {
    Map<String, Object> m = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) {
      m.put((String) kv[i], kv[i + 1]);
    }
    return m;
  }

  /** One pigeon call; answers the reply message (null for none), failing on an error reply. */
  private Map<?, ?> call(String name, Object... kv) {
    List<?> r = MainActivityTest.call(a, name, kv.length == 1 ? kv[0] : map(kv));
    assertEquals(r.toString(), 1, r.size());
    return (Map<?, ?>) r.get(0);
  }

  private Object get(String name, String key) {
    return call(name, "value", 7).get(key);
  }

  private Object get(String name) {
    return get(name, "value");
  }

  private void set(String name, Object value) {
    call(name, "playerId", 7, "value", value);
  }

  @Test
  public void createsFromUriAssetAndPackageAsset() {
    VlcPlayer p = create("options", List.of("--no-audio"), "autoPlay", true, "hwAcc", 0);
    assertNull(call("initialize", map()));
    assertEquals(List.of("--no-audio"), p.libVLC.options);
    assertEquals("https://h/v.mp4", p.mediaPlayer.media.uri.toString());
    assertFalse(p.mediaPlayer.media.hwDecoding);
    assertEquals(true, get("isPlaying"));
    p = create("type", 0, "uri", "v.mp4");
    assertEquals("flutter_assets/v.mp4", p.mediaPlayer.media.path);
    assertTrue(p.mediaPlayer.media.hwDecoding);
    assertEquals(false, get("isPlaying"));
    p = create("type", 0, "uri", "v.mp4", "packageName", "pk", "hwAcc", 2);
    assertEquals("flutter_assets/packages/pk/v.mp4", p.mediaPlayer.media.path);
    assertTrue(p.mediaPlayer.media.hwForced);
  }

  @Test
  public void sendsPlayerEventsWhileDartListens() {
    create();
    List<FlutterJNI.PlatformMessage> sent = a.loader.flutterJNI.sentMessages;
    sent.clear();
    a.messenger.handleMessageFromDart(
        "hopplayer/events", DefaultMethodCodec.INSTANCE.encodeMethodCall("listen", null), r -> {});
    set("seekTo", 1500);
    call("play", "value", 7);
    call("pause", "value", 7);
    List<Object> events = new ArrayList<>();
    for (FlutterJNI.PlatformMessage m : sent) {
      ByteBuffer b = m.message();
      assertEquals(0, b.get());
      events.add(MessageCodec.INSTANCE.decodeMessage(b));
    }
    a.messenger.handleMessageFromDart(
        "hopplayer/events", DefaultMethodCodec.INSTANCE.encodeMethodCall("cancel", null), r -> {});
    assertEquals(List.of(Map.of("event", "timeChanged", "time", 1500L), Map.of("event", "playing", "time", 1500L),
        Map.of("event", "paused", "time", 1500L)), events);
  }

  @Test
  public void setStreamUrlReplacesTheMedia() {
    VlcPlayer p = create("autoPlay", true);
    call("setStreamUrl", "playerId", 7, "type", 1, "uri", "rtsp://h/live", "autoPlay", false, "hwAcc", 0);
    assertEquals("rtsp://h/live", p.mediaPlayer.media.uri.toString());
    assertFalse(p.mediaPlayer.media.hwDecoding);
    assertEquals(false, get("isPlaying"));
    call("setStreamUrl", "playerId", 7, "type", 0, "uri", "b.mp4", "packageName", "pk", "autoPlay", true);
    assertEquals("flutter_assets/packages/pk/b.mp4", p.mediaPlayer.media.path);
    assertEquals(true, get("isPlaying"));
  }

  @Test
  public void playPauseStopAndLooping() {
    VlcPlayer p = create();
    assertEquals(false, get("isPlaying"));
    assertEquals(true, get("isSeekable"));
    call("setLooping", "playerId", 7, "isLooping", true);
    assertEquals(List.of("--loop"), p.mediaPlayer.media.options);
    call("play", "value", 7);
    assertEquals(true, get("isPlaying"));
    call("pause", "value", 7);
    assertEquals(false, get("isPlaying"));
    call("play", "value", 7);
    call("stop", "value", 7);
    call("play", "value", 7);
    assertEquals(false, get("isPlaying"));
    assertEquals(false, get("isSeekable"));
  }

  @Test
  public void seeksAndReportsPosition() {
    create();
    set("seekTo", 5000);
    assertEquals(5000L, get("position"));
    assertEquals(-1L, get("duration"));
  }

  @Test
  public void clampsVolumeAndSetsSpeed() {
    create();
    for (int[] v : new int[][] {{150, 100}, {-5, 0}, {40, 40}}) {
      set("setVolume", v[0]);
      assertEquals((long) v[1], get("getVolume"));
    }
    set("setPlaybackSpeed", 1.5);
    assertEquals(1.5, get("getPlaybackSpeed"));
  }

  /** Adds two tracks (the second selected), then counts, lists, selects and delays them. */
  private void tracks(String add, String k) {
    create();
    call(add, "playerId", 7, "uri", "file:///s/one", "isSelected", false);
    call(add, "playerId", 7, "uri", "file:///s/two", "isSelected", true);
    assertEquals(2L, get("get" + k + "TracksCount"));
    assertEquals(Map.of(1, "one", 2, "two"), get("get" + k + "Tracks", "entries"));
    assertEquals(2L, get("get" + k + "Track"));
    set("set" + k + "Track", 1);
    assertEquals(1L, get("get" + k + "Track"));
    set("set" + k + "Delay", 300);
    assertEquals(300L, get("get" + k + "Delay"));
  }

  @Test
  public void subtitleTracks() {
    tracks("addSubtitleTrack", "Spu");
  }

  @Test
  public void audioTracks() {
    tracks("addAudioTrack", "Audio");
  }

  @Test
  public void videoTrackScaleAndAspectRatio() {
    create();
    assertEquals(1L, get("getVideoTracksCount"));
    assertEquals(Map.of(0, "Track 1"), get("getVideoTracks", "entries"));
    assertEquals(0L, get("getVideoTrack"));
    set("setVideoTrack", -1);
    assertEquals(-1L, get("getVideoTrack"));
    set("setVideoScale", 0.5);
    assertEquals(0.5, get("getVideoScale"));
    set("setVideoAspectRatio", "16:9");
    assertEquals("16:9", get("getVideoAspectRatio"));
  }

  @Test
  public void takesJpegSnapshot() {
    create();
    byte[] jpeg = Base64.getDecoder().decode((String) get("takeSnapshot", "text"));
    assertEquals(0xffd8, (jpeg[0] & 255) << 8 | jpeg[1] & 255);
  }

  @Test
  public void findsRenderersAndCasts() {
    RendererItem tv = new RendererItem("tv", "Living room");
    RendererDiscoverer.NETWORK.put("cast", List.of(tv));
    try {
      VlcPlayer p = create();
      assertEquals(List.of("cast"), get("getAvailableRendererServices", "items"));
      call("startRendererScanning", "value", 7);
      assertEquals(Map.of("tv", "Living room"), get("getRendererDevices", "entries"));
      set("castToRenderer", "tv");
      assertSame(tv, p.mediaPlayer.renderer);
      assertEquals(true, get("isPlaying"));
      set("castToRenderer", "gone");
      assertNull(p.mediaPlayer.renderer);
      call("stop", "value", 7);
      assertTrue(tv.released);
      RendererDiscoverer d = p.rendererDiscoverers.get(0);
      call("stopRendererScanning", "value", 7);
      assertTrue(d.released);
      assertEquals(Map.of(), get("getRendererDevices", "entries"));
    } finally {
      RendererDiscoverer.NETWORK.clear();
    }
  }

  @Test
  public void recordsIntoDirectory() {
    VlcPlayer p = create();
    assertEquals(true, call("startRecording", "playerId", 7, "value", "/sdcard/rec").get("value"));
    assertEquals("/sdcard/rec", p.mediaPlayer.recordDirectory);
    assertEquals(true, get("stopRecording"));
    assertNull(p.mediaPlayer.recordDirectory);
  }

  @Test
  public void disposeStopsPlayerAndDiscoverers() {
    RendererDiscoverer.NETWORK.put("cast", List.of());
    try {
      VlcPlayer p = create("autoPlay", true);
      call("startRendererScanning", "value", 7);
      RendererDiscoverer d = p.rendererDiscoverers.get(0);
      call("dispose", "value", 7);
      assertTrue(d.released);
      call("play", "value", 7);
      assertEquals(false, get("isPlaying"));
    } finally {
      RendererDiscoverer.NETWORK.clear();
    }
  }

  @Test
  public void unknownPlayerAnswersFailureAndChannelGoesOn() {
    create();
    List<?> r = MainActivityTest.call(a, "isPlaying", map("value", 99));
    assertEquals("NullPointerException", r.get(0));
    assertEquals(3, r.size());
    assertEquals(false, get("isPlaying"));
    a.viewFactory.create(a, 8);
    assertEquals(-1L, call("getVolume", "value", 8).get("value"));
  }
}
