/*
 * Gives the candidate extractors for a stream, from its Uri and response headers.
 */
package extractor;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public interface ExtractorFactory {
  StreamExtractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders);
}
