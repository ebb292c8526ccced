/*
 * Only holds a codec and its delegate in public final fields; it adds no codec operations of its
 * own.
 */
package codecadapter;

import android.media.MediaCodec;

import core.Delegate;

import mediacodec.CodecAdapter;

/** Uses the codec directly, on the caller's thread. */
public final class DirectCodecAdapter implements CodecAdapter {
  public final MediaCodec codec;
  public final Delegate delegate;

  public DirectCodecAdapter(MediaCodec codec, Delegate delegate) {
    this.codec = codec;
    this.delegate = delegate;
  }
}
