/*
 * Static helpers that build a loopback UDP spec and close channels without raising IOException.
 */
package transport;

import android.net.Uri;

import datasource.DataSpec;

import java.io.IOException;

public final class DataChannels {

  private DataChannels() {
  }

  /** The spec of a UDP channel on this machine; port 0 picks any free port. */
  public static DataSpec udpDataSpec(int port) {
    return new DataSpec(Uri.parse("udp://127.0.0.1:" + port));
  }

  /** Closes the channel, ignoring failures. */
  public static void closeQuietly(DataChannel channel) {
    try {
      // A null channel still throws NullPointerException; only an IOException from close is
      // swallowed.
      channel.close();
    } catch (IOException e) {
      // nothing to do
    }
  }
}
