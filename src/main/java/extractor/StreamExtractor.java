/*
 * sniff only peeks, so the same input can be offered to several extractors. A wrapper overrides
 * getUnderlyingImplementation to expose the extractor it holds.
 */
package extractor;

import java.io.IOException;

import vlc.player.api.ProgressiveOutput;

public interface StreamExtractor {
  /** Peeks at the input only; true when this extractor can read the stream. */
  boolean sniff(BufferedExtractorInput input) throws IOException;

  void init(ProgressiveOutput output);

  /** The extractor doing the work, for a wrapper; the extractor itself otherwise. */
  default StreamExtractor getUnderlyingImplementation() {
    return this;
  }
}
