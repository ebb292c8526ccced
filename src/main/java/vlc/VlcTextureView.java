/*
 * Keeps a reference to the player so that size changes reach its video output. setMediaPlayer
 * hands the player whatever surface texture the view holds at that moment, so a later
 * setTextureEntry does not reach the player.
 */
package vlc;

import android.content.Context;
import android.view.TextureView;

import app.engine.channels.TextureEntry;

import org.videolan.libvlc.MediaPlayer;

/** Shows a player's video: renders into its texture entry and keeps the player's output the view's size. */
public final class VlcTextureView extends TextureView {
  private MediaPlayer mediaPlayer;

  public VlcTextureView(Context context) {
    super(context);
  }

  /** Uses the entry's SurfaceTexture as this view's own. */
  public void setTextureEntry(TextureEntry entry) {
    // A null entry, or the texture already in use, is ignored, which avoids a redundant
    // setSurfaceTexture.
    if (entry != null && entry.surfaceTexture != getSurfaceTexture()) {
      setSurfaceTexture(entry.surfaceTexture);
    }
  }

  /** Sends the player's video to this view's surface. */
  public void setMediaPlayer(MediaPlayer mediaPlayer) {
    this.mediaPlayer = mediaPlayer;
    mediaPlayer.getVLCVout().setVideoSurface(getSurfaceTexture());
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // Before setMediaPlayer, size changes are not passed on, and setMediaPlayer itself sends no
    // size.
    if (mediaPlayer != null) {
      mediaPlayer.getVLCVout().setWindowSize(width, height);
    }
  }
}
