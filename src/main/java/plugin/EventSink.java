/*
 * Interface receiving events to send; IncomingEventSink drops them once it has been replaced.
 */
package plugin;

public interface EventSink {

  void success(Object event);
}
