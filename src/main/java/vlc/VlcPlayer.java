/*
 * Bundles one player's Android context, view and texture with its LibVLC objects and renderer
 * lists. libVLC and mediaPlayer start null and are set from outside. setStreamUrl dereferences
 * mediaPlayer, so it must be set first.
 */
package vlc;

import android.content.Context;
import android.net.Uri;

import app.engine.channels.TextureEntry;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.RendererDiscoverer;
import org.videolan.libvlc.RendererItem;

/** One player: its view and texture, and (after create) its LibVLC and media player. */
public final class VlcPlayer {
  public final Context context;
  public final VlcTextureView textureView;
  public final TextureEntry textureEntry;
  public ArrayList<String> options;
  public LibVLC libVLC;
  public MediaPlayer mediaPlayer;
  public boolean isDisposed;
  public ArrayList<RendererDiscoverer> rendererDiscoverers = new ArrayList<>();
  public ArrayList<RendererItem> rendererItems = new ArrayList<>();

  public VlcPlayer(Context context, VlcTextureView textureView, TextureEntry textureEntry) {
    this.context = context;
    this.textureView = textureView;
    this.textureEntry = textureEntry;
  }

  /**
   * Sets the media at url (an asset path when isAsset) on the player. hwAcc: 0 hardware decoding
   * off, 1 on when possible, 2 forced; null keeps the default.
   */
  public void setStreamUrl(String url, boolean isAsset, Boolean autoPlay, Long hwAcc) {
    // An asset is passed as a path string; any other url is parsed as a Uri.
    Media media = isAsset ? new Media(libVLC, url) : new Media(libVLC, Uri.parse(url));
    if (hwAcc != null) {
      // hwAcc 0 gives (false, false), 1 gives (true, false) and 2 gives (true, true); any other
      // non-zero value, such as 3, acts like 1.
      media.setHWDecoderEnabled(hwAcc != 0, hwAcc == 2);
    }
    mediaPlayer.setMedia(media);
    // A null autoPlay counts as false, so the media is only set, not started.
    if (Boolean.TRUE.equals(autoPlay)) {
      mediaPlayer.play();
    }
  }
}
