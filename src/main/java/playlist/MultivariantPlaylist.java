/*
 * Holds the variant streams that PlaylistParser found, each with its resolved URL and BANDWIDTH
 * value, in playlist order.
 */
package playlist;

import java.util.Collections;
import java.util.List;

/** An HLS playlist listing variant streams. */
public final class MultivariantPlaylist {
  /**
   * Backed by Collections.emptyList, so EMPTY has no variants and adding to its list throws
   * UnsupportedOperationException.
   */
  public static final MultivariantPlaylist EMPTY = new MultivariantPlaylist("", Collections.emptyList());
  public final String baseUri;
  public final List<Variant> variants;

  public MultivariantPlaylist(String baseUri, List<Variant> variants) {
    this.baseUri = baseUri;
    this.variants = variants;
  }

  public static final class Variant {
    public final String url;
    public final int bandwidth;

    public Variant(String url, int bandwidth) {
      this.url = url;
      this.bandwidth = bandwidth;
    }
  }
}
