/*
 * Holds one SurfaceTexture in a final field, so an entry never switches textures.
 */
package app.engine.channels;

import android.graphics.SurfaceTexture;

/** A texture a view renders into: its SurfaceTexture. */
public final class TextureEntry {
  public final SurfaceTexture surfaceTexture;

  public TextureEntry(SurfaceTexture surfaceTexture) {
    this.surfaceTexture = surfaceTexture;
  }
}
