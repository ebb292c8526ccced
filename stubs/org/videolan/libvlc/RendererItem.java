// Stand-in for libVLC's RendererItem (a native media engine, not rebuilt): a device to cast to.
package org.videolan.libvlc;

public class RendererItem {
  public final String name;
  public final String displayName;
  public boolean released;

  public RendererItem(String name, String displayName) {
    this.name = name;
    this.displayName = displayName;
  }

  public void release() {
    released = true;
  }
}
