// Stand-in for libVLC's Media (a native media engine, not rebuilt): a source with its options, decoder
// choice and the slave tracks added to it. Nothing is opened or decoded.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.interfaces.IMedia;

public class Media implements IMedia {
  public final LibVLC libVLC;
  public final Uri uri;
  public final String path;
  public final List<String> options = new ArrayList<>();
  public boolean hwDecoding = true;
  public boolean hwForced;
  public final List<MediaPlayer.TrackDescription> subtitles = new ArrayList<>();
  public final List<MediaPlayer.TrackDescription> audio = new ArrayList<>();

  public Media(LibVLC libVLC, Uri uri) {
    this.libVLC = libVLC;
    this.uri = uri;
    this.path = null;
  }

  public Media(LibVLC libVLC, String path) {
    this.libVLC = libVLC;
    this.uri = null;
    this.path = path;
  }

  /** Adds an option, e.g. "--loop". */
  public void addOption(String option) {
    options.add(option);
  }

  /** Hardware decoding: off, on when possible, or forced. */
  public void setHWDecoderEnabled(boolean enabled, boolean force) {
    hwDecoding = enabled;
    hwForced = enabled && force;
  }
}
