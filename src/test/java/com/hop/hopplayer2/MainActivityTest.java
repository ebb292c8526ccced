/*
 * Starts MainActivity under Robolectric and sends method calls to it over the binary messenger the
 * way the Dart side does, so other tests can reuse start and call. call encodes the argument in a
 * one-element list with the shared message codec, catches the reply from the callback and decodes
 * it.
 */
package com.hop.hopplayer2;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import plugin.MessageCodec;

/** Starts the app and talks to it as the Dart side does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /** Starts MainActivity, as the launcher does. */
  public static MainActivity start() {
    // Sends Robolectric's log output to standard out so app logs show in the test output.
    ShadowLog.stream = System.out;
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Sends one pigeon call on dev.flutter.pigeon.VlcPlayerApi.name and answers the decoded reply. */
  public static List<?> call(MainActivity activity, String name, Object argument) {
    AtomicReference<ByteBuffer> reply = new AtomicReference<>();
    // The handler must reply before it returns; otherwise reply stays null and the decode gets
    // nothing.
    activity.messenger.handleMessageFromDart(
        "dev.flutter.pigeon.VlcPlayerApi." + name,
        MessageCodec.INSTANCE.encodeMessage(Arrays.asList(argument)),
        reply::set);
    return (List<?>) MessageCodec.INSTANCE.decodeMessage(reply.get());
  }

  /** Creates an autoplaying player, which then answers that it plays. */
  @Test
  public void startsAndAnswersPigeonCalls() {
    MainActivity activity = start();
    // Platform view 1 must exist before player 1 is created with it.
    activity.viewFactory.create(activity, 1);
    call(activity, "create", Map.of("playerId", 1, "uri", "https://example.com/a.mp4", "type", 1,
        "options", List.of(), "autoPlay", true));
    // A successful reply is a one-element list holding the result map.
    assertEquals(List.of(Map.of("value", true)), call(activity, "isPlaying", Map.of("value", 1)));
  }
}
