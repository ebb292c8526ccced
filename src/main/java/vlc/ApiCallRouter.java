/*
 * Uses the same dispatch scheme as ApiCallHandler with its own numbering: onMessage passes run to
 * answer, and run builds its arguments with the shared arg, id and fields helpers.
 */
package vlc;

import static vlc.ApiCallHandler.answer;
import static vlc.ApiCallHandler.arg;
import static vlc.ApiCallHandler.fields;
import static vlc.ApiCallHandler.id;

import app.engine.channels.ChannelResult;

import base.ValuePair;

import calls.CallContext;

import java.util.Map;

import plugin.CallHandler;

import vlc.player.api.VlcPlayerApiImpl;

/** The other half of the pigeon channels (numbered on its own); answers like ApiCallHandler. */
public final class ApiCallRouter implements CallHandler {
  private final VlcPlayerApiImpl api;
  private final int n;

  public ApiCallRouter(VlcPlayerApiImpl api, int n) {
    this.api = api;
    this.n = n;
  }

  @Override
  public void onMessage(CallContext call, ChannelResult result) {
    answer(result, () -> run(call));
  }

  private Object run(CallContext call) throws IllegalAccessException {
    // r stays null for calls without a result, which gives a null success reply.
    Object r = null;
    switch (n) {
      case 0 -> r = api.getRendererDevices(id(call));
      case 1 -> api.castToRenderer(arg(call, new StringMessage()));
      case 2 -> r = api.startRecording(arg(call, new StringMessage()));
      case 3 -> r = api.getMediaLength(id(call));
      case 4 -> r = api.stopRecording(id(call));
      case 5 -> api.playIfPaused(id(call));
      case 6 -> api.pauseIfActive(id(call));
      case 7 -> api.stopPlayer(id(call));
      case 8 -> r = api.isPlaying(id(call));
      case 9 -> r = api.isSeekable(id(call));
      // setLooping bypasses arg: a missing or non-numeric playerId throws and is reported as a
      // failure, while isLooping is passed on unchanged, even when null.
      case 10 -> {
        Map<?, ?> map = fields(call);
        api.setLooping(new ValuePair(((Number) map.get("playerId")).longValue(), map.get("isLooping")));
      }
      case 11 -> api.setVolume(arg(call, new LongValueMessage(0)));
      case 12 -> r = api.getVolume(id(call));
      case 13 -> api.setPlaybackSpeed(arg(call, new DoubleValueMessage(0)));
      case 14 -> r = api.getPlaybackSpeed(id(call));
      case 15 -> r = api.takeSnapshot(id(call));
      // There is no default: an unknown n runs nothing and replies success with null.
      case 16 -> r = api.getSpuTracksCount(id(call));
    }
    return r;
  }
}
