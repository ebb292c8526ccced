/*
 * Interface notified when an event channel gets a listener and when that listener is cancelled.
 */
package messaging;

public interface StreamHandler {

  void onListen(Object arguments, IncomingEventSink events);

  void onCancel();
}
