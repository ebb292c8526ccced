/*
 * Mutable fields for building a TrackFormat; unset fields stay null or 0.
 */
package format;

import java.util.List;

public final class TrackFormatBuilder {
  public String id;
  public String containerMimeType;
  public String sampleMimeType;
  public int selectionFlags;
  public String language;
  public int accessibilityChannel;
  public List<byte[]> initializationData;
  public long subsampleOffsetUs;
}
