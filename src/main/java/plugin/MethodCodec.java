/*
 * A shared messaging.MethodCodec instance in the plugin package that adds nothing.
 */
package plugin;

public final class MethodCodec extends messaging.MethodCodec {
  public static final MethodCodec INSTANCE = new MethodCodec();
}
