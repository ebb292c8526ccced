/*
 * Receives the Uri along with the stream and may throw IOException while parsing.
 */
package loader;

import android.net.Uri;

import datasource.SourceInputStream;

import java.io.IOException;

/** Turns loaded bytes into an object. */
public interface Parser {

  Object readFrom(Uri uri, SourceInputStream stream) throws IOException;
}
