/*
 * Interface for a channel bound to a local port, which is closed when no longer needed.
 */
package transport;

import java.io.IOException;

/** An open data channel on a local port. */
public interface DataChannel {

  int getLocalPort();

  void close() throws IOException;
}
