/*
 * Drives one VLC player, id 7, through MainActivity's messenger the same way the Dart side does,
 * and inspects the player and the fake media player behind it. create starts the activity and its
 * view once per test, then sends a create call built from defaults plus overrides; the helpers
 * below wrap call into reading or writing one field. Replies are one-element lists for success and
 * three-element lists for errors, and call asserts the former. Renderer tests fill a static table
 * of discoverable services and clear it in finally, because that table outlives the test.
 */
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

/** Drives VLC players through MainActivity's messenger as Dart does. */
@RunWith(RobolectricTestRunner.class)
public class VlcPlayerTest {
  /**
   * JUnit makes a new instance per test, so each test starts its own activity on its first create.
   */
  private MainActivity activity;

  /** Creates player 7 from a network URI or the given fields; starts the app once. */
  private VlcPlayer create(Object... fields) {
    // Platform view 7 must exist before a player can be created for it; idling the main looper
    // runs work the view creation posted.
    if (activity == null) {
      activity = MainActivityTest.start();
      activity.viewFactory.create(activity, 7);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Network source (type 1) by default; the given fields override the defaults, and each call
    // replaces player 7.
    Map<String, Object> message =
        map("playerId", 7, "type", 1, "uri", "https://h/v.mp4", "options", List.of());
    message.putAll(map(fields));
    call("create", message);
    return ((LongSparseArray<VlcPlayer>) activity.api.store).get(7);
  }

  private static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> values = new HashMap<>();
    // Reads alternate key and value arguments; an odd count fails on the missing last value.
    for (int index = 0; index < keysAndValues.length; index += 2) {
      values.put((String) keysAndValues[index], keysAndValues[index + 1]);
    }
    return values;
  }

  /** One pigeon call; answers its reply (null for none); fails on an error. */
  private Map<?, ?> call(String name, Object... fields) {
    // A single argument is sent as is, so a caller can pass a ready map; several are paired into a
    // map first.
    List<?> reply = MainActivityTest.call(activity, name, fields.length == 1 ? fields[0] : map(fields));
    // Error replies carry three elements, so this check makes any error reply fail the test, with
    // the reply shown.
    assertEquals(reply.toString(), 1, reply.size());
    return (Map<?, ?>) reply.get(0);
  }

  private Map<?, ?> send(String name) {
    // Calls that only name the player send it as "value".
    return call(name, "value", 7);
  }

  private void eventChannel(String method) {
    // Subscribes to or cancels the player event stream with a standard method call; the reply is
    // ignored.
    activity.messenger.handleMessageFromDart(
        "hopplayer/events", DefaultMethodCodec.INSTANCE.encodeMethodCall(method, null), reply -> {});
  }

  private Object get(String name, String key) {
    return send(name).get(key);
  }

  private Object get(String name) {
    return get(name, "value");
  }

  private void set(String name, Object value) {
    call(name, "playerId", 7, "value", value);
  }

  /** Creates from assets with options and decoder choices. */
  @Test
  public void createsFromAssetAndPackageAsset() {
    // Type 0 means an asset resolved under flutter_assets; hwAcc 0 turns hardware decoding off.
    VlcPlayer player = create("type", 0, "uri", "v.mp4", "options", List.of("--no-audio"), "hwAcc", 0);
    assertNull(call("initialize"));
    assertEquals(List.of("--no-audio"), player.libVLC.options);
    assertEquals("flutter_assets/v.mp4", player.mediaPlayer.media.path);
    assertFalse(player.mediaPlayer.media.hwDecoding);
    assertEquals(false, get("isPlaying"));
    // A package name inserts packages/<name>/ into the asset path, and hwAcc 2 forces hardware
    // decoding.
    player = create("type", 0, "uri", "v.mp4", "packageName", "pk", "hwAcc", 2);
    assertEquals("flutter_assets/packages/pk/v.mp4", player.mediaPlayer.media.path);
    assertTrue(player.mediaPlayer.media.hwForced);
  }

  /** Sends player events while Dart listens. */
  @Test
  public void sendsPlayerEventsWhileDartListens() {
    create();
    // Captures what the activity sends to Dart after listening starts, so each event can be
    // decoded.
    List<FlutterJNI.PlatformMessage> sent = activity.loader.flutterJNI.sentMessages;
    sent.clear();
    eventChannel("listen");
    set("seekTo", 1500);
    send("play");
    send("pause");
    List<Object> events = new ArrayList<>();
    for (FlutterJNI.PlatformMessage message : sent) {
      ByteBuffer buffer = message.message();
      // Each event envelope begins with byte 0, the success marker; the rest is the encoded event
      // map.
      assertEquals(0, buffer.get());
      events.add(MessageCodec.INSTANCE.decodeMessage(buffer));
    }
    eventChannel("cancel");
    // Every event reports the current time, which stays 1500 after the seek.
    assertEquals(List.of(Map.of("event", "timeChanged", "time", 1500L),
        Map.of("event", "playing", "time", 1500L), Map.of("event", "paused", "time", 1500L)), events);
  }

  /** Replaces the media by URI, then by package asset. */
  @Test
  public void setStreamUrlReplacesTheMedia() {
    VlcPlayer player = create("autoPlay", true);
    // Replacing the stream with autoPlay false leaves the player stopped, even though it was
    // created autoplaying.
    call("setStreamUrl", "playerId", 7, "type", 1, "uri", "rtsp://h/live", "autoPlay", false, "hwAcc", 0);
    assertEquals("rtsp://h/live", player.mediaPlayer.media.uri.toString());
    assertFalse(player.mediaPlayer.media.hwDecoding);
    assertEquals(false, get("isPlaying"));
    call("setStreamUrl", "playerId", 7, "type", 0, "uri", "b.mp4", "packageName", "pk", "autoPlay", true);
    assertEquals("flutter_assets/packages/pk/b.mp4", player.mediaPlayer.media.path);
    // Without hwAcc, hardware decoding is back on.
    assertTrue(player.mediaPlayer.media.hwDecoding);
    assertEquals(true, get("isPlaying"));
  }

  /** Plays, pauses, loops and stops. */
  @Test
  public void playPauseStopAndLooping() {
    VlcPlayer player = create();
    assertEquals(false, get("isPlaying"));
    assertEquals(true, get("isSeekable"));
    call("setLooping", "playerId", 7, "isLooping", true);
    // Looping is applied as a media option.
    assertEquals(List.of("--loop"), player.mediaPlayer.media.options);
    send("play");
    assertEquals(true, get("isPlaying"));
    send("pause");
    assertEquals(false, get("isPlaying"));
    send("play");
    // As the assertions show, after stop a play call does not start playback again and the media
    // is no longer seekable.
    send("stop");
    send("play");
    assertEquals(false, get("isPlaying"));
    assertEquals(false, get("isSeekable"));
  }

  /** Seeks; the duration stays unknown. */
  @Test
  public void seeksAndReportsPosition() {
    create();
    set("seekTo", 5000);
    assertEquals(5000L, get("position"));
    // The fake media reports no length, which comes back as -1.
    assertEquals(-1L, get("duration"));
  }

  /** Keeps volume in 0..100; sets speed. */
  @Test
  public void clampsVolumeAndSetsSpeed() {
    create();
    set("setVolume", 150);
    // Volume is clamped into 0..100: 150 reads back as 100 and -5 as 0.
    assertEquals(100L, get("getVolume"));
    set("setVolume", -5);
    assertEquals(0L, get("getVolume"));
    set("setPlaybackSpeed", 1.5);
    assertEquals(1.5, get("getPlaybackSpeed"));
  }

  /** Adds two tracks, the second selected; counts, lists, selects and delays them. */
  private void tracks(String addCall, String kind) {
    create();
    call(addCall, "playerId", 7, "uri", "file:///s/one", "isSelected", false);
    call(addCall, "playerId", 7, "uri", "file:///s/two", "isSelected", true);
    assertEquals(2L, get("get" + kind + "TracksCount"));
    assertEquals(Map.of(1, "one", 2, "two"), get("get" + kind + "Tracks", "entries"));
    assertEquals(2L, get("get" + kind + "Track"));
    set("set" + kind + "Track", 1);
    assertEquals(1L, get("get" + kind + "Track"));
    set("set" + kind + "Delay", 300);
    assertEquals(300L, get("get" + kind + "Delay"));
  }

  /** Subtitle tracks. */
  @Test
  public void subtitleTracks() {
    tracks("addSubtitleTrack", "Spu");
  }

  /** Audio tracks. */
  @Test
  public void audioTracks() {
    tracks("addAudioTrack", "Audio");
  }

  /** Video track, scale and aspect ratio. */
  @Test
  public void videoTrackScaleAndAspectRatio() {
    create();
    assertEquals(1L, get("getVideoTracksCount"));
    // The single video track has id 0; setting -1 disables video, and reading it back gives -1.
    assertEquals(Map.of(0, "Track 1"), get("getVideoTracks", "entries"));
    assertEquals(0L, get("getVideoTrack"));
    set("setVideoTrack", -1);
    assertEquals(-1L, get("getVideoTrack"));
    set("setVideoScale", 0.5);
    assertEquals(0.5, get("getVideoScale"));
    set("setVideoAspectRatio", "16:9");
    assertEquals("16:9", get("getVideoAspectRatio"));
  }

  /** Answers a Base64 JPEG snapshot. */
  @Test
  public void takesJpegSnapshot() {
    create();
    byte[] jpeg = Base64.getDecoder().decode((String) get("takeSnapshot", "text"));
    // The first two bytes must be the JPEG start-of-image marker 0xFFD8.
    assertEquals(0xffd8, (jpeg[0] & 255) << 8 | jpeg[1] & 255);
  }

  /** Finds renderers and casts to one. */
  @Test
  public void findsRenderersAndCasts() {
    RendererItem renderer = new RendererItem("tv", "Living room");
    // The fake discoverer lists this renderer under service "cast"; finally clears the static
    // table so other tests see none.
    RendererDiscoverer.NETWORK.put("cast", List.of(renderer));
    try {
      VlcPlayer player = create();
      assertEquals(List.of("cast"), get("getAvailableRendererServices", "items"));
      send("startRendererScanning");
      assertEquals(Map.of("tv", "Living room"), get("getRendererDevices", "entries"));
      set("castToRenderer", "tv");
      assertSame(renderer, player.mediaPlayer.renderer);
      assertEquals(true, get("isPlaying"));
      set("castToRenderer", "gone");
      assertNull(player.mediaPlayer.renderer);
      send("stop");
      assertTrue(renderer.released);
      RendererDiscoverer discoverer = player.rendererDiscoverers.get(0);
      // Stopping the scan releases the discoverer and leaves no devices.
      send("stopRendererScanning");
      assertTrue(discoverer.released);
      assertEquals(Map.of(), get("getRendererDevices", "entries"));
    } finally {
      RendererDiscoverer.NETWORK.clear();
    }
  }

  /** Records into a directory, then stops. */
  @Test
  public void recordsIntoDirectory() {
    VlcPlayer player = create();
    // The reply to startRecording is true, and the directory stays set until stopRecording clears
    // it.
    assertEquals(true, call("startRecording", "playerId", 7, "value", "/sdcard/rec").get("value"));
    assertEquals("/sdcard/rec", player.mediaPlayer.recordDirectory);
    assertEquals(true, get("stopRecording"));
    assertNull(player.mediaPlayer.recordDirectory);
  }

  /** Dispose stops the player and discoverers. */
  @Test
  public void disposeStopsPlayerAndDiscoverers() {
    RendererDiscoverer.NETWORK.put("cast", List.of());
    try {
      VlcPlayer player = create("autoPlay", true);
      send("startRendererScanning");
      RendererDiscoverer discoverer = player.rendererDiscoverers.get(0);
      // After dispose the discoverer is released and play no longer starts anything.
      send("dispose");
      assertTrue(discoverer.released);
      send("play");
      assertEquals(false, get("isPlaying"));
    } finally {
      RendererDiscoverer.NETWORK.clear();
    }
  }

  /** An unknown player answers an error. */
  @Test
  public void unknownPlayerAnswersFailureAndChannelGoesOn() {
    create();
    // Player 99 was never created, so the reply is an error: a code, a message and details, with
    // the exception's simple name as the code.
    List<?> reply = MainActivityTest.call(activity, "isPlaying", map("value", 99));
    assertEquals("NullPointerException", reply.get(0));
    assertEquals(3, reply.size());
    assertEquals(false, get("isPlaying"));
    // A view with no player behind it answers getVolume with -1 rather than an error.
    activity.viewFactory.create(activity, 8);
    assertEquals(-1L, call("getVolume", "value", 8).get("value"));
  }
}
