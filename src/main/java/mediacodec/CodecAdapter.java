package mediacodec;

/** A started MediaCodec. */
public interface CodecAdapter {
}
