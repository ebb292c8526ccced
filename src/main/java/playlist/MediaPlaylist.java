/*
 * Result of PlaylistParser for a playlist without variants, holding its segments in playlist order
 * with resolved URLs.
 */
package playlist;

import java.util.List;

/** An HLS playlist listing media segments. */
public final class MediaPlaylist {
  public final String baseUri;
  public final List<Segment> segments;
  /**
   * Zero when no #EXT-X-TARGETDURATION was read; hasEndTag becomes true once #EXT-X-ENDLIST has
   * been seen.
   */
  public final long targetDurationUs;
  public final boolean hasEndTag;

  public MediaPlaylist(String baseUri, List<Segment> segments, long targetDurationUs, boolean hasEndTag) {
    this.baseUri = baseUri;
    this.segments = segments;
    this.targetDurationUs = targetDurationUs;
    this.hasEndTag = hasEndTag;
  }

  public static final class Segment {
    public final long durationUs;
    public final String url;

    public Segment(long durationUs, String url) {
      this.durationUs = durationUs;
      this.url = url;
    }
  }
}
