/*
 * Codec entries indexed from 0 to getCodecCount() - 1, with feature checks by name against a
 * codec's capabilities.
 */
package mediacodec;

import android.media.MediaCodecInfo;

public interface CodecList {

  MediaCodecInfo getCodecInfo(int index);

  boolean secureDecodersExplicit();

  boolean isFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities);

  int getCodecCount();

  boolean isFeatureRequired(String feature, MediaCodecInfo.CodecCapabilities capabilities);
}
