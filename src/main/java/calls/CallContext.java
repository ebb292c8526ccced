/*
 * One decoded incoming message; Channel.onMessage passes itself as channel, so a handler can tell
 * which channel a call came on.
 */
package calls;

/** A decoded incoming call: the channel it came on, its method (null on a message channel) and arguments. */
public final class CallContext {
  public final Object channel;
  public final String method;
  public final Object arguments;

  public CallContext(Object channel, String method, Object arguments) {
    this.channel = channel;
    this.method = method;
    this.arguments = arguments;
  }
}
