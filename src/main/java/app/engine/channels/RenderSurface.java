/*
 * Declares what a render surface offers: attaching to a render target or texture entries, sizing,
 * refresh rate, display id, enabling, pointer positions and a listener.
 */
package app.engine.channels;

import core.Attachment;

public interface RenderSurface {

  void setListener(RenderListener listener);

  boolean isAttached();

  void attachSurface(
      RenderTarget renderTarget, Attachment attachmentMode);

  void detach(TextureEntry surfaceTextureEntry);

  void setEnabled(boolean enabled);

  void setSize(int newSizeX, int newSizeY);

  long registerTexture(TextureEntry surfaceTextureEntry);

  void setRefreshRate(int refreshRate);

  void attach(TextureEntry surfaceTextureEntry);

  void setDisplayId(int displayId);

  void setPointerPosition(int pointerId, double x, double y);
}
