/*
 * Lazily created singleton. get is synchronized so concurrent first calls share one instance, and
 * getDrawable only asks the context, which throws Resources.NotFoundException for an unknown id.
 */
package support;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Loads drawables by resource id, themed by the given context. */
public final class DrawableManager {
  private static DrawableManager instance;

  public static synchronized DrawableManager get() {
    if (instance == null) {
      instance = new DrawableManager();
    }
    return instance;
  }

  public Drawable getDrawable(Context context, int resId) {
    return context.getDrawable(resId);
  }
}
