// Stand-in for libVLC's RendererDiscoverer (a native media engine, not rebuilt). Nothing can be
// discovered on the JVM: NETWORK stands in for the network, service name -> the items it offers,
// and is empty unless a caller registers some.
package org.videolan.libvlc;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RendererDiscoverer {
  public static final Map<String, List<RendererItem>> NETWORK = new LinkedHashMap<>();

  public final LibVLC libVLC;
  public final String name;
  public boolean started;
  public boolean released;

  public static final class Description {
    public final String name;

    public Description(String name) {
      this.name = name;
    }
  }

  public RendererDiscoverer(LibVLC libVLC, String name) {
    this.libVLC = libVLC;
    this.name = name;
  }

  /** The renderer services there are. */
  public static Description[] list(LibVLC libVLC) {
    return NETWORK.keySet().stream().map(Description::new).toArray(Description[]::new);
  }

  /** Starts discovering; the items the service finds are added to found. */
  public void start(List<RendererItem> found) {
    started = true;
    // Every item for this name is added at once, within this call; libVLC's discoverer reports
    // each renderer through its event listener as it is found.
    found.addAll(NETWORK.getOrDefault(name, List.of()));
  }

  public void stop() {
    started = false;
  }

  public void release() {
    started = false;
    released = true;
  }
}
