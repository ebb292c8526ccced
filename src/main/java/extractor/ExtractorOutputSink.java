/*
 * Hands out the TrackOutput for a track id and type.
 */
package extractor;

public interface ExtractorOutputSink {
  TrackOutput track(int id, int type);
}
