/*
 * Static slots shared across the whole process, so every reader must allow for null.
 */
package bridge;

import plugin.EventSink;

/** The sinks of the listening event streams; null while nobody listens. */
public final class EventBridge {
  public static EventSink primarySink;
  public static EventSink secondarySink;

  private EventBridge() {}
}
