package app.engine.channels;

import android.graphics.SurfaceTexture;

/** A texture a view renders into: its id and its SurfaceTexture. */
public final class TextureEntry {
  public final long id;
  public final SurfaceTexture surfaceTexture;

  public TextureEntry(long id, SurfaceTexture surfaceTexture) {
    this.id = id;
    this.surfaceTexture = surfaceTexture;
  }
}
