package mediacodec;

import android.media.MediaCodecInfo;

public interface CodecList {

  MediaCodecInfo getCodecInfo(int index);

  boolean isSecure();

  boolean isSecurePlayback(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities);

  int getCodecCount();

  boolean supportsCodec(String feature, MediaCodecInfo.CodecCapabilities capabilities);
}
