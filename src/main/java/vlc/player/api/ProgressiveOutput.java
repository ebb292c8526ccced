package vlc.player.api;

import extractor.ExtractorOutputSink;

/** The output that extractSamples hands the chosen extractor. */
public interface ProgressiveOutput extends ExtractorOutputSink {}
