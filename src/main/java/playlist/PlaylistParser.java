/*
 * Reads the input line by line, matching tag prefixes. A tag whose value belongs to the following
 * URI line leaves a pending bandwidth or duration, which the next line not starting with '#'
 * consumes after resolving it against the playlist's own URI. Number and URI failures become
 * StreamParseException.
 */
package playlist;

import android.net.Uri;

import datasource.SourceInputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import loader.Parser;

import vlc.player.api.StreamParseException;
import vlc.player.api.VlcPlayerApiImpl;

/**
 * Reads an HLS playlist. A playlist with #EXT-X-STREAM-INF variants gives a MultivariantPlaylist,
 * any other a MediaPlaylist. Only #EXT-X-STREAM-INF, #EXTINF, #EXT-X-TARGETDURATION and
 * #EXT-X-ENDLIST are read; other tags are skipped.
 */
public final class PlaylistParser implements Parser {
  /**
   * Requiring ':' or ',' before the name stops AVERAGE-BANDWIDTH from matching: in
   * "#EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=900,BANDWIDTH=1280000", group 1 is "1280000".
   */
  private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");

  public PlaylistParser(MultivariantPlaylist multivariantPlaylist, MediaPlaylist previousMediaPlaylist) {}

  @Override
  public Object readFrom(Uri uri, SourceInputStream stream) throws IOException {
    VlcPlayerApiImpl reader = new VlcPlayerApiImpl(
        new ArrayDeque<>(), new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)));
    // The first line read must equal #EXTM3U; an input with no lines fails too.
    if (!reader.hasNextLine() || !reader.nextLine().equals("#EXTM3U")) {
      throw new StreamParseException("Input does not start with the #EXTM3U header.", null, true, 4);
    }
    String baseUri = uri.toString();
    List<MultivariantPlaylist.Variant> variants = new ArrayList<>();
    List<MediaPlaylist.Segment> segments = new ArrayList<>();
    long targetDurationUs = 0;
    boolean hasEndTag = false;
    // a tag waiting for its URI line: a variant's bandwidth or a segment's duration
    int bandwidth = -1;
    long durationUs = -1;
    try {
      URI base = URI.create(baseUri);
      while (reader.hasNextLine()) {
        String line = reader.nextLine();
        if (line.startsWith("#EXT-X-STREAM-INF:")) {
          Matcher matcher = BANDWIDTH.matcher(line);
          if (!matcher.find()) {
            throw new StreamParseException("Couldn't match BANDWIDTH in " + line, null, true, 4);
          }
          bandwidth = Integer.parseInt(matcher.group(1));
        } else if (line.startsWith("#EXTINF:")) {
          // substring(8) drops "#EXTINF:" and the split drops the title, so "#EXTINF:9.009,Intro"
          // gives 9.009 s, rounded to 9009000 µs.
          durationUs = Math.round(Double.parseDouble(line.substring(8).split(",", 2)[0]) * 1_000_000);
        } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
          // Only whole numbers parse here: "#EXT-X-TARGETDURATION:10" gives 10000000, while "10.5"
          // throws NumberFormatException, which is caught below.
          targetDurationUs = Long.parseLong(line.substring(22)) * 1_000_000;
        } else if (line.equals("#EXT-X-ENDLIST")) {
          hasEndTag = true;
        } else if (!line.startsWith("#")) {
          // URI.resolve keeps an absolute line as it is and makes a relative one replace the last
          // path segment of the playlist URI.
          String url = base.resolve(line).toString();
          // A pending bandwidth wins over a pending duration, and a URI line with neither pending
          // is dropped. Resetting to -1 makes each tag apply to one URI only.
          if (bandwidth != -1) {
            variants.add(new MultivariantPlaylist.Variant(url, bandwidth));
            bandwidth = -1;
          } else if (durationUs != -1) {
            segments.add(new MediaPlaylist.Segment(durationUs, url));
            durationUs = -1;
          }
        }
      }
    } catch (IllegalArgumentException e) {
      // NumberFormatException from a tag value, or a URI that cannot be resolved
      throw new StreamParseException(e.getMessage(), e, true, 4);
    }
    // Any variant makes the result a MultivariantPlaylist and discards the collected segments;
    // with no variants a MediaPlaylist is returned, even one with no segments.
    return variants.isEmpty()
        ? new MediaPlaylist(baseUri, segments, targetDurationUs, hasEndTag)
        : new MultivariantPlaylist(baseUri, variants);
  }
}
