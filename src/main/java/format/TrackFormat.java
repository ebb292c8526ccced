/*
 * A track's format, as final fields copied from a TrackFormatBuilder. buildUpon copies them back
 * into a new builder. A change is made by editing that builder and constructing a new format,
 * which leaves the old one intact.
 */
package format;

import java.util.List;

/** The immutable format of a track; buildUpon gives a builder to derive a changed copy. */
public final class TrackFormat {
  public final String id;
  public final String containerMimeType;
  public final String sampleMimeType;
  public final int selectionFlags;
  public final String language;
  public final int accessibilityChannel;
  public final List<byte[]> initializationData;
  public final long subsampleOffsetUs;

  public TrackFormat(TrackFormatBuilder builder) {
    id = builder.id;
    containerMimeType = builder.containerMimeType;
    sampleMimeType = builder.sampleMimeType;
    selectionFlags = builder.selectionFlags;
    language = builder.language;
    accessibilityChannel = builder.accessibilityChannel;
    // The initialization data list is shared, not copied, by the builder, this format and every
    // format derived from it.
    initializationData = builder.initializationData;
    subsampleOffsetUs = builder.subsampleOffsetUs;
  }

  /**
   * A new field must be added here, in the constructor and in the builder, or derived formats lose
   * it.
   */
  public TrackFormatBuilder buildUpon() {
    TrackFormatBuilder builder = new TrackFormatBuilder();
    builder.id = id;
    builder.containerMimeType = containerMimeType;
    builder.sampleMimeType = sampleMimeType;
    builder.selectionFlags = selectionFlags;
    builder.language = language;
    builder.accessibilityChannel = accessibilityChannel;
    builder.initializationData = initializationData;
    builder.subsampleOffsetUs = subsampleOffsetUs;
    return builder;
  }
}
