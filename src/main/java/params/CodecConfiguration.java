/*
 * Carries the codec info, format, output surface, crypto and delegate together as one value handed
 * to openCodec.
 */
package params;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import core.Delegate;

import mediacodec.CodecInfo;

/** What openCodec needs to create, configure and start a codec; surface and crypto may be null. */
public final class CodecConfiguration {
  /**
   * All fields are final and set only in the constructor, which checks none of them, so a null
   * passed in stays null.
   */
  public final CodecInfo codecInfo;
  public final MediaFormat mediaFormat;
  public final Surface surface;
  public final MediaCrypto crypto;
  public final Delegate delegate;

  public CodecConfiguration(
      CodecInfo codecInfo, MediaFormat mediaFormat, Surface surface, MediaCrypto crypto, Delegate delegate) {
    this.codecInfo = codecInfo;
    this.mediaFormat = mediaFormat;
    this.surface = surface;
    this.crypto = crypto;
    this.delegate = delegate;
  }
}
