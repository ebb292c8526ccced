/*
 * Encodes and decodes method calls and reply envelopes by writing values one after another with
 * DefaultMessageCodec. encodeSuccess and encodeError only forward to the envelope methods, so the
 * class also serves as an EnvelopeCodec.
 */
package messaging;

import base.ValuePair;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import plugin.EnvelopeCodec;

/**
 * Flutter's standard method codec over the standard message codec: a call is the method name
 * followed by the arguments; an envelope is byte 0 and the result, or byte 1 and code, message
 * and details.
 */
public class MethodCodec implements EnvelopeCodec {

  public ValuePair decodeMethodCall(ByteBuffer message) {
    // Changes the byte order of the caller's own buffer, not of a copy.
    message.order(ByteOrder.LITTLE_ENDIAN);
    Object method = DefaultMessageCodec.readValue(message);
    // The method name is read before the arguments, the same order in which encodeMethodCall
    // writes them.
    return new ValuePair(method, DefaultMessageCodec.readValue(message));
  }

  public ByteBuffer encodeMethodCall(String method, Object arguments) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DefaultMessageCodec.writeValue(out, method);
    DefaultMessageCodec.writeValue(out, arguments);
    return DefaultMessageCodec.toBuffer(out);
  }

  public ByteBuffer encodeSuccessEnvelope(Object result) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The leading byte tells the two envelope kinds apart before any value follows: 0 here, 1 in
    // encodeErrorEnvelope.
    out.write(0);
    DefaultMessageCodec.writeValue(out, result);
    return DefaultMessageCodec.toBuffer(out);
  }

  public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // For example, code "E" with a null message and null details still gives byte 1 followed by
    // three encoded values, nulls included, so each field keeps its position.
    out.write(1);
    DefaultMessageCodec.writeValue(out, code);
    DefaultMessageCodec.writeValue(out, message);
    DefaultMessageCodec.writeValue(out, details);
    return DefaultMessageCodec.toBuffer(out);
  }

  @Override
  public ByteBuffer encodeSuccess(Object result) {
    return encodeSuccessEnvelope(result);
  }

  @Override
  public ByteBuffer encodeError(String code, String message, Object details) {
    return encodeErrorEnvelope(code, message, details);
  }
}
