/*
 * Only encodeList declares IOException; decodeList reports no checked failure.
 */
package encoding;

import java.io.IOException;
import java.util.List;

/** Turns a string list into one storable string and back. */
public interface ListEncoder {

  String encodeList(List list) throws IOException;

  List decodeList(String encoded);
}
