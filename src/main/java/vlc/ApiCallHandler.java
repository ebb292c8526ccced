/*
 * Each incoming call goes from onMessage to answer to run: run calls the api method chosen by n
 * and builds its argument with arg or id, and answer reflects the public fields of the returned
 * object into the reply. Both directions match map keys to Java field names, so renaming a public
 * field of any message class changes what goes over the channel. The only state is the api and n,
 * both fixed at construction.
 */
package vlc;

import app.engine.channels.ChannelResult;

import calls.CallContext;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import plugin.CallHandler;

import support.CreateMessage;

import vlc.player.api.VlcPlayerApiImpl;

/**
 * Serves the pigeon channels that VlcPlayerApiImpl.setUp gives it; n picks the api method. The
 * request's element 0 is the argument message as a map keyed by field names; the reply is the
 * result message as such a map (null for none), or a failure named after the exception's class.
 * The static helpers serve ApiCallRouter too.
 */
public final class ApiCallHandler implements CallHandler {
  private final VlcPlayerApiImpl api;
  private final int n;

  public ApiCallHandler(VlcPlayerApiImpl api, int n) {
    this.api = api;
    this.n = n;
  }

  @Override
  public void onMessage(CallContext call, ChannelResult result) {
    answer(result, () -> run(call));
  }

  private Object run(CallContext call) throws IllegalAccessException {
    Object r = null;
    // Setters return nothing here, so r stays null and the caller gets a null success reply; only
    // getters fill r.
    switch (n) {
      case 1 -> r = api.getSpuTracks(id(call));
      case 2 -> api.createPlayer(arg(call, new CreateMessage()));
      case 3 -> api.setSpuTrack(arg(call, new LongValueMessage(0)));
      case 4 -> r = api.getSpuTrack(id(call));
      case 5 -> api.setSpuDelay(arg(call, new LongValueMessage(0)));
      case 6 -> r = api.getSpuDelay(id(call));
      case 7 -> api.addSubtitleTrack(arg(call, new TrackMessage()));
      case 8 -> r = api.getAudioTracksCount(id(call));
      case 9 -> r = api.getAudioTracks(id(call));
      case 10 -> api.setAudioTrack(arg(call, new LongValueMessage(0)));
      case 11 -> api.seekTo(arg(call, new LongValueMessage(0)));
      case 12 -> r = api.getAudioTrack(id(call));
      case 13 -> api.setAudioDelay(arg(call, new LongValueMessage(0)));
      case 14 -> api.dispose(id(call));
      case 15 -> r = api.getAudioDelay(id(call));
      case 16 -> api.addAudioTrack(arg(call, new TrackMessage()));
      case 17 -> r = api.getVideoTracksCount(id(call));
      case 18 -> r = api.getVideoTracks(id(call));
      case 19 -> api.setVideoTrack(arg(call, new LongValueMessage(0)));
      case 20 -> r = api.getVideoTrack(id(call));
      case 21 -> api.setVideoScale(arg(call, new DoubleValueMessage(0)));
      case 22 -> r = api.getPosition(id(call));
      case 23 -> r = api.getVideoScale(id(call));
      case 24 -> api.setVideoAspectRatio(arg(call, new StringMessage()));
      case 25 -> r = api.getVideoAspectRatio(id(call));
      case 26 -> api.setStreamUrl(arg(call, new StreamUrlMessage()));
      case 27 -> r = api.getAvailableRendererServices(id(call));
      case 28 -> api.startRendererScanning(id(call));
      case 29 -> api.stopRendererScanning(id(call));
      // Numbers outside 1-29 also land here and reply success with null.
      default -> {} // 0: initialize has nothing to do
    }
    return r;
  }

  /** Runs a call and answers it with its result message, or with the failure. */
  static void answer(ChannelResult result, Callable<Object> call) {
    Map<String, Object> reply = null;
    try {
      Object message = call.call();
      // A null result sends a null reply rather than an empty map.
      if (message != null) {
        reply = new HashMap<>();
        // getFields returns only public fields, inherited ones included; statics are skipped so
        // that constants stay out of the reply.
        for (Field f : message.getClass().getFields()) {
          if (!Modifier.isStatic(f.getModifiers())) {
            reply.put(f.getName(), f.get(message));
          }
        }
      }
    } catch (Throwable t) {
      result.reportError(t.getClass().getSimpleName(), t.getMessage(), null);
      return;
    }
    result.replySuccess(reply);
  }

  static Map<?, ?> fields(CallContext call) {
    // The arguments must be a list whose first element is a map; anything else throws
    // ClassCastException, which answer reports.
    return (Map<?, ?>) ((List<?>) call.arguments).get(0);
  }

  /** Fills message's public fields from the request; numbers become the fields' Long or Double. */
  static <T> T arg(CallContext call, T message) throws IllegalAccessException {
    Map<?, ?> map = fields(call);
    for (Field f : message.getClass().getFields()) {
      // An absent key yields null, which is stored as is, so a missing field comes through as
      // null.
      Object v = map.get(f.getName());
      if (v instanceof Number num) {
        // Any Number is widened to the field's boxed type: an Integer 3 becomes Long 3, or 3.0 for
        // a Double field; a value of the wrong type makes f.set throw IllegalArgumentException.
        v = f.getType() == Double.class ? (Object) num.doubleValue() : (Object) num.longValue();
      }
      f.set(message, v);
    }
    return message;
  }

  static LongMessage id(CallContext call) throws IllegalAccessException {
    // The player id comes from the request's value key.
    return arg(call, new LongMessage());
  }
}
