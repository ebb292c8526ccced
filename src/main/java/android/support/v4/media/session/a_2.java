package android.support.v4.media.session;

import android.net.Uri;

import datasource.DataSpec;

import java.io.IOException;

import transport.DataChannel;

public final class a_2 {

  private a_2() {
  }

  /** The spec of a UDP channel on this machine; port 0 picks any free port. */
  public static DataSpec s(int port) {
    return new DataSpec(Uri.parse("udp://127.0.0.1:" + port));
  }

  /** Closes the channel, ignoring failures. */
  public static void j(DataChannel channel) {
    try {
      channel.close();
    } catch (IOException e) {
      // nothing to do
    }
  }
}
