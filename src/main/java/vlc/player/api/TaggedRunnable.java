package vlc.player.api;

import android.graphics.Typeface;

import fontsupport.FontCallback;

/** Kind 15 (callback, typeface): hands a loaded typeface to a font callback. */
public final class TaggedRunnable implements Runnable {
  public final Object a;
  public final Object b;

  public TaggedRunnable(int kind, Object a, Object b) {
    this.a = a;
    this.b = b;
  }

  @Override
  public void run() {
    ((FontCallback) a).onFontRetrieved((Typeface) b);
  }
}
