/*
 * Opens a codec from a configuration; a failure surfaces as IOException.
 */
package mediacodec;

import java.io.IOException;

import params.CodecConfiguration;

public interface CodecAdapterFactory {

  CodecAdapter openCodec(CodecConfiguration configuration) throws IOException;
}
