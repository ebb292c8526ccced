package androidx.datastore.preferences.protobuf;

import extractor.TrackOutput;

import format.TrackFormat;
import format.TrackFormatBuilder;

/** R8 helper class of the project: outlined code shared by several callers. */
public final class e_2 {
  public static String k(String first, String second) {
    return first + second;
  }

  public static void p(TrackFormatBuilder builder, TrackOutput output) {
    output.format(new TrackFormat(builder));
  }
}
