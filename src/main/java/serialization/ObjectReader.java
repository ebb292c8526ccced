/*
 * An ObjectInputStream subclass whose constructor reads the stream header, so it can throw
 * IOException.
 */
package serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public final class ObjectReader extends ObjectInputStream {

  public ObjectReader(InputStream in) throws IOException {
    super(in);
  }
}
