/*
 * Interface that MethodCodec implements by forwarding to its envelope encoders, so callers only
 * need to encode answers.
 */
package plugin;

import java.nio.ByteBuffer;

/** Encodes the answer to a call: a result, or an error with code, message and details. */
public interface EnvelopeCodec {

  ByteBuffer encodeSuccess(Object result);

  ByteBuffer encodeError(String code, String message, Object details);
}
