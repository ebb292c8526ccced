/*
 * Interface for a stream reader: init supplies the timestamp adjuster, output sink and track id
 * source, and consume feeds it payload data.
 */
package ts;

import extractor.ExtractorOutputSink;

import util.ByteArrayReader;
import util.TimestampAdjuster;

/** Reads the payloads of one MPEG-TS stream into a track output. */
public interface SectionReader {
  void init(TimestampAdjuster timestampAdjuster, ExtractorOutputSink extractorOutput, TrackIdSource idGenerator);

  void consume(ByteArrayReader data);
}
