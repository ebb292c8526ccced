/*
 * Two outcomes of a font load; only success carries a Typeface.
 */
package fontsupport;

import android.graphics.Typeface;

/** Told of a font load's outcome: success is posted to the main thread, failure comes directly. */
public interface FontCallback {

  void onFontRetrieved(Typeface typeface);

  void notifyFailure();
}
