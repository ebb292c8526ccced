/*
 * Encodes the events of one event-channel listen as success envelopes and sends them under the
 * channel's name through its messenger, with no reply callback.
 */
package messaging;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import plugin.EventSink;

import vlc.player.api.VlcPlayerApiImpl;

/**
 * The sink of one listen on an event channel. registration.holder holds the active sink and
 * registration.cache the channel (store the messenger, holder the name, cache the method codec).
 * Sends nothing once another sink is active.
 */
public final class IncomingEventSink implements EventSink {
  private final VlcPlayerApiImpl registration;

  public IncomingEventSink(VlcPlayerApiImpl registration) {
    this.registration = registration;
  }

  @Override
  public void success(Object event) {
    // An event given to a sink that a later listen has replaced is dropped silently, so an old
    // listener cannot feed the new stream.
    if (isActive()) {
      send(codec().encodeSuccessEnvelope(event));
    }
  }

  private boolean isActive() {
    // The comparison is by identity, so only this exact sink object counts as active.
    return ((AtomicReference<?>) registration.holder).get() == this;
  }

  private MethodCodec codec() {
    return (MethodCodec) ((VlcPlayerApiImpl) registration.cache).cache;
  }

  private void send(ByteBuffer message) {
    VlcPlayerApiImpl channel = (VlcPlayerApiImpl) registration.cache;
    ((BinaryMessenger) channel.store).send((String) channel.holder, message, null);
  }
}
