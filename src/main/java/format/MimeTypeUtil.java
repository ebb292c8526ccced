/*
 * " Video/MP4 " becomes "video/mp4", and null stays null; Locale.ROOT keeps case mapping
 * independent of the device locale.
 */
package format;

import java.util.Locale;

public final class MimeTypeUtil {
  public static String normalize(String mimeType) {
    return mimeType == null ? null : mimeType.trim().toLowerCase(Locale.ROOT);
  }
}
