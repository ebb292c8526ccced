/*
 * Format, bytes and per-sample timing and size arrive through separate calls; one sample's bytes
 * may come in several numbered parts.
 */
package extractor;

import format.TrackFormat;

import util.ByteArrayReader;

/** Receives one track's format, sample bytes and sample metadata. */
public interface TrackOutput {
  void format(TrackFormat format);

  /** Consumes length bytes of data; part numbers the pieces of one sample. */
  void sampleData(ByteArrayReader data, int length, int part);

  void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
