/*
 * Callback and typeface are stored untyped and cast only in run, so a wrong type fails when the
 * runnable runs, not when it is built; kind is not kept.
 */
package vlc.player.api;

import android.graphics.Typeface;

import fontsupport.FontCallback;

/** Kind 15 (callback, typeface): hands a loaded typeface to a font callback. */
public final class TaggedRunnable implements Runnable {
  public final Object callback;
  public final Object typeface;

  public TaggedRunnable(int kind, Object callback, Object typeface) {
    this.callback = callback;
    this.typeface = typeface;
  }

  @Override
  public void run() {
    ((FontCallback) callback).onFontRetrieved((Typeface) typeface);
  }
}
