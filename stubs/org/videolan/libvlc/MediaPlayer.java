// Stand-in for libVLC's MediaPlayer (a native media engine, not rebuilt): it holds the state the
// calls set and answers from it. Nothing is decoded, so time is only what was set or seeked and the
// length is unknown (-1). Tracks are the media's one video track and the slaves added to it.
package org.videolan.libvlc;

import android.graphics.SurfaceTexture;
import android.net.Uri;

import java.util.List;

import org.videolan.libvlc.interfaces.IMedia;

public class MediaPlayer {
  public static final int STOPPED = 0, PLAYING = 1, PAUSED = 2;

  public final LibVLC libVLC;
  private final Vout videoOutput = new Vout();
  public Media media;
  public EventListener listener;
  public int state = STOPPED;
  public long time;
  public float rate = 1;
  public int volume = 100;
  public int spuTrack = -1, audioTrack = -1, videoTrack = -1;
  public boolean videoEnabled;
  public long spuDelay, audioDelay;
  public float scale;
  public String aspectRatio;
  public String recordDirectory;
  public RendererItem renderer;

  public static final class TrackDescription {
    public final int id;
    public final String name;

    public TrackDescription(int id, String name) {
      this.id = id;
      this.name = name;
    }
  }

  public static final class Event {
    public static final int Playing = 0x104, Paused = 0x105, Stopped = 0x106, TimeChanged = 0x10b;
    public final int type;
    public final long time;

    public Event(int type, long time) {
      this.type = type;
      this.time = time;
    }
  }

  public interface EventListener {
    void onEvent(Event event);
  }

  /** The video output: window size and the surface frames go to. */
  public static final class Vout {
    public int width, height;
    public SurfaceTexture surface;

    public void setWindowSize(int width, int height) {
      this.width = width;
      this.height = height;
    }

    public void setVideoSurface(SurfaceTexture surface) {
      this.surface = surface;
    }
  }

  public MediaPlayer(LibVLC libVLC) {
    this.libVLC = libVLC;
  }

  public Vout getVLCVout() {
    return videoOutput;
  }

  /**
   * Calls the listener at once, on the caller's thread, inside play, pause, stop or nativeSetTime;
   * libVLC sends its events later, after the native player has changed state.
   */
  private void fire(int type) {
    if (listener != null) {
      listener.onEvent(new Event(type, time));
    }
  }

  public void setEventListener(EventListener listener) {
    this.listener = listener;
  }

  /** Sets the media (null drops it); stops what was playing. */
  public void setMedia(IMedia media) {
    stop();
    this.media = (Media) media;
    spuTrack = audioTrack = -1;
    videoTrack = 0;
  }

  /** Releases the player: stops it and drops the current media. */
  public void release() {
    // The player stays usable afterwards and can take new media, whereas a released libVLC player
    // must not be used again.
    setMedia(null);
  }

  public IMedia getMedia() {
    return media;
  }

  /** Plays the current media, if there is one. */
  public void play() {
    if (media != null && state != PLAYING) {
      state = PLAYING;
      fire(Event.Playing);
    }
  }

  public void pause() {
    if (state == PLAYING) {
      state = PAUSED;
      fire(Event.Paused);
    }
  }

  /** Stops; the time goes back to the start. */
  public void stop() {
    time = 0;
    if (state != STOPPED) {
      state = STOPPED;
      fire(Event.Stopped);
    }
  }

  public boolean isPlaying() {
    return state == PLAYING;
  }

  public boolean isSeekable() {
    return media != null;
  }

  public void nativeSetTime(long time, boolean fast) {
    if (media != null) {
      this.time = time;
      fire(Event.TimeChanged);
    }
  }

  public long getTime() {
    return media == null ? -1 : time;
  }

  public long getLength() {
    return -1;
  }

  public float getRate() {
    return rate;
  }

  public void setRate(float rate) {
    this.rate = rate;
  }

  public int getVolume() {
    return volume;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }

  /** Adds a slave track to the media: type 0 subtitle, 1 audio; select makes it the current one. */
  public void addSlave(int type, Uri uri, boolean select) {
    if (media == null) {
      return;
    }
    String name = uri.getLastPathSegment();
    // Ids here run 1, 2, 3 across subtitles and audio together, and the track is listed and
    // selectable at once; libVLC uses the stream ids it assigns.
    int id = media.subtitles.size() + media.audio.size() + 1;
    (type == 0 ? media.subtitles : media.audio).add(new TrackDescription(id, name != null ? name : uri.toString()));
    if (select && type == 0) {
      spuTrack = id;
    } else if (select) {
      audioTrack = id;
    }
  }

  private static TrackDescription[] tracks(List<TrackDescription> list) {
    return list.toArray(new TrackDescription[0]);
  }

  public TrackDescription[] getSpuTracks() {
    // No "Disable" entry with id -1 is listed here or counted in the counts below, whereas
    // libVLC's subtitle and audio track lists include one.
    return media == null ? null : tracks(media.subtitles);
  }

  public TrackDescription[] getAudioTracks() {
    return media == null ? null : tracks(media.audio);
  }

  /** Video tracks: the media's one track ("Track 1", as unnamed tracks are called). */
  public TrackDescription[] getVideoTracks() {
    return media == null ? null : new TrackDescription[] {new TrackDescription(0, "Track 1")};
  }

  public int getSpuTracksCount() {
    return media == null ? 0 : media.subtitles.size();
  }

  public int getAudioTracksCount() {
    return media == null ? 0 : media.audio.size();
  }

  public int getVideoTracksCount() {
    return media == null ? 0 : 1;
  }

  /** Current subtitle track (-1 none). */
  public int getSpuTrack() {
    return spuTrack;
  }

  /** Current audio track (-1 none). */
  public int getAudioTrack() {
    return audioTrack;
  }

  /** Current video track (-1 none or disabled). */
  public int getVideoTrack() {
    return media == null || !videoEnabled ? -1 : videoTrack;
  }

  public void setSpuTrack(int id) {
    spuTrack = id;
  }

  public void setAudioTrack(int id) {
    audioTrack = id;
  }

  public void setVideoTrack(int id) {
    videoTrack = id;
  }

  public void setVideoTrackEnabled(boolean enabled) {
    videoEnabled = enabled;
  }

  public long getSpuDelay() {
    return spuDelay;
  }

  public void setSpuDelay(long delay) {
    spuDelay = delay;
  }

  public long getAudioDelay() {
    return audioDelay;
  }

  public void setAudioDelay(long delay) {
    audioDelay = delay;
  }

  /** Video scale (0 fits the window). */
  public float getScale() {
    return scale;
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  /** Aspect ratio (null is the media's own). */
  public String getAspectRatio() {
    return aspectRatio;
  }

  public void setAspectRatio(String aspectRatio) {
    this.aspectRatio = aspectRatio;
  }

  /** Records into directory, or stops recording when null; false when there is nothing to record. */
  public boolean record(String directory) {
    if (directory != null && media == null) {
      return false;
    }
    recordDirectory = directory;
    return true;
  }

  /** Casts to the renderer (null plays here). */
  public void setRenderer(RendererItem item) {
    renderer = item;
  }
}
