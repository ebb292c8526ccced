/*
 * Each create call builds a texture view, a detached texture entry and a VlcPlayer around them,
 * registers the player under viewId, and attaches the view to host.
 */
package vlc;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.engine.channels.TextureEntry;

import vlc.player.api.VlcPlayerApiImpl;

/** Makes the view of player viewId: stores its VlcPlayer in the api and shows the view in host. */
public final class PlayerViewFactory {
  private final VlcPlayerApiImpl api;
  private final ViewGroup host;

  public PlayerViewFactory(VlcPlayerApiImpl api, ViewGroup host) {
    this.api = api;
    this.host = host;
  }

  public View create(Context context, int viewId) {
    // api.store must be a LongSparseArray, or the cast throws; a repeated viewId replaces the
    // player stored before.
    VlcTextureView view = new VlcTextureView(context);
    // A detached texture: it needs no GL context until something draws it.
    TextureEntry entry = new TextureEntry(new SurfaceTexture(false));
    ((LongSparseArray<VlcPlayer>) api.store).put(viewId, new VlcPlayer(context, view, entry));
    // The view fills host in both dimensions.
    host.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return view;
  }
}
