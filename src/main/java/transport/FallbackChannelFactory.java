/*
 * The id is ignored and no partner is set, so closing the channel closes only its own socket.
 * Asking for a fallback returns this same factory.
 */
package transport;

import datasource.SourceException;

/** Gives a single UDP channel on a free port, with no partner. */
public final class FallbackChannelFactory implements DataChannelFactory {

  @Override
  public DataChannel createPipe(int id) throws SourceException {
    PairedDataChannel channel = new PairedDataChannel();
    channel.source.open(DataChannels.udpDataSpec(0));
    return channel;
  }

  @Override
  public DataChannelFactory createFallbackDataChannelFactory() {
    return this;
  }
}
