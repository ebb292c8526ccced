/*
 * Android's loudness-codec update listener under this package's name; DEFAULT is one shared,
 * stateless instance for any place a listener is required.
 */
package audio;

import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.os.Bundle;

public interface LoudnessListener extends LoudnessCodecController.OnLoudnessCodecUpdateListener {
  /** Leaves the codec's loudness parameters as they are. */
  LoudnessListener DEFAULT = new LoudnessListener() {
    @Override
    public Bundle onLoudnessCodecUpdate(MediaCodec mediaCodec, Bundle codecValues) {
      // Hands back the very Bundle it was given, not a copy, so the codec gets exactly the values
      // it proposed.
      return codecValues;
    }
  };
}
