/*
 * A single shared MethodCodec instance that adds no behaviour of its own.
 */
package messaging;

public final class DefaultMethodCodec extends MethodCodec {
  public static final DefaultMethodCodec INSTANCE = new DefaultMethodCodec();
}
