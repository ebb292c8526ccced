/*
 * A codec's name and whether it supports a detached surface, both fixed at construction.
 */
package mediacodec;

public final class CodecInfo {
  public final String name;
  public final boolean detachedSurfaceSupported;

  public CodecInfo(String name, boolean detachedSurfaceSupported) {
    this.name = name;
    this.detachedSurfaceSupported = detachedSurfaceSupported;
  }
}
