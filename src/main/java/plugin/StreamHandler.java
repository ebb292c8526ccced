/*
 * Adapts messaging.StreamHandler so that plugins implement setHandler and onCancel instead of
 * onListen.
 */
package plugin;

import messaging.IncomingEventSink;

/** An event channel's stream handler that takes the sink as a plain EventSink. */
public interface StreamHandler extends messaging.StreamHandler {

  void setHandler(Object arguments, EventSink events);

  @Override
  default void onListen(Object arguments, IncomingEventSink events) {
    setHandler(arguments, events);
  }
}
