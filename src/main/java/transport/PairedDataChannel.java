/*
 * Wraps a UdpSource whose socket is bound by open. Reads take in whole datagrams and hand them out
 * piece by piece, and close shuts this socket and then the partner's, if one was set.
 */
package transport;

import datasource.DataSpec;
import datasource.SourceException;
import datasource.SourceReader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/** A UDP channel; closing it also closes its partner. */
public final class PairedDataChannel implements DataChannel {
  public final UdpSource source = new UdpSource();
  public PairedDataChannel partner;

  @Override
  public int getLocalPort() {
    // Valid only after source.open has bound the socket; before that, socket is null and this
    // throws NullPointerException.
    return source.socket.getLocalPort();
  }

  @Override
  public void close() {
    source.close();
    if (partner != null) {
      partner.close();
    }
  }

  /** Receives datagrams on a socket bound to the spec's host and port; reads hand them out in order. */
  public static final class UdpSource implements SourceReader {
    public DatagramSocket socket;
    /**
     * One buffer is reused for every datagram, and DatagramSocket.receive truncates a longer
     * datagram to fit it.
     */
    private final DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
    private int remaining;

    public void open(DataSpec spec) throws SourceException {
      try {
        socket = new DatagramSocket(new InetSocketAddress(spec.uri.getHost(), spec.uri.getPort()));
      } catch (IOException e) {
        throw new SourceException(e);
      }
    }

    /** Blocks until a datagram arrives when the previous one is used up. */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
      if (remaining == 0) {
        socket.receive(packet);
        remaining = packet.getLength();
      }
      int count = Math.min(remaining, length);
      // The copy resumes where the last read stopped: a 100-byte datagram read with length 30
      // gives bytes 0 to 29, then 30 to 59, and so on.
      System.arraycopy(packet.getData(), packet.getLength() - remaining, buffer, offset, count);
      remaining -= count;
      return count;
    }

    public void close() {
      if (socket != null) {
        socket.close();
      }
    }
  }
}
