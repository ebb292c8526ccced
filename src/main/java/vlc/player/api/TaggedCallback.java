/*
 * Forwards LibVLC player events as maps to the static primary sink. It reads the sink anew on each
 * event, so a later listen or cancel takes effect at once.
 */
package vlc.player.api;

import bridge.EventBridge;

import java.util.HashMap;
import java.util.Map;

import org.videolan.libvlc.MediaPlayer;

import plugin.EventSink;

/**
 * Kind 2: a player's event listener; each event goes to the primary event sink as
 * {"event": name, "time": player time in ms} while one is listening. Kind 3 is only kept by
 * getInstance and gets no events.
 */
public final class TaggedCallback implements MediaPlayer.EventListener {
  public TaggedCallback(int kind) {}

  @Override
  public void onEvent(MediaPlayer.Event event) {
    EventSink sink = EventBridge.primarySink;
    // With no listener the event is dropped, not queued.
    if (sink == null) {
      return;
    }
    Map<String, Object> map = new HashMap<>();
    map.put("event", switch (event.type) {
      case MediaPlayer.Event.Playing -> "playing";
      case MediaPlayer.Event.Paused -> "paused";
      case MediaPlayer.Event.Stopped -> "stopped";
      // Every other event type, not just time changes, is reported as timeChanged.
      default -> "timeChanged";
    });
    map.put("time", event.time);
    sink.success(map);
  }
}
