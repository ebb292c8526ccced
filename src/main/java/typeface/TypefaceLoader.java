/*
 * Picks the font of a parsed family that is closest to a requested style and turns its resource
 * into a Typeface through a temporary file. The result is cached under a key built from package,
 * path, cookie, id and style, then handed to the callback on the main looper.
 */
package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import fonts.FontFamilyEntry;
import fontsupport.FontCallback;
import fontsupport.TypefaceCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import vlc.player.api.TaggedRunnable;

/** Loads font resources into typefaces; loaded ones are cached by createResourceUid. */
public final class TypefaceLoader {
  public static final TypefaceCache cache = new TypefaceCache();
  public static final TypefaceLoader impl = new TypefaceLoader();

  public static String createResourceUid(
      Resources resources, int id, String path, int cookie, int style) {
    // Parts are joined with '-': package p, path f.xml, cookie 2, id 7 and style 1 give
    // p-f.xml-2-7-1.
    return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style;
  }

  /**
   * Builds the family's typeface for style from its best-matching font, caches it, and posts it to
   * the callback on the main thread; tells the callback of failure otherwise.
   */
  public static Typeface createFromFamilyXml(Context context, FontFamilyEntry entry,
      Resources resources, int id, String path, int cookie, int style, FontCallback callback) {
    FontFamilyEntry.FontFile best = null;
    int bestScore = Integer.MAX_VALUE;
    // Only the BOLD and ITALIC bits matter here; a bold style asks for weight 700, any other style
    // for 400.
    int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
    boolean italic = (style & Typeface.ITALIC) != 0;
    for (FontFamilyEntry.FontFile font : entry.fonts) {
      // Weight distance counts double and a style mismatch adds 1, so weight dominates: for bold
      // italic, an upright 700 font scores 1 while an italic 400 font scores 600. The strict <
      // keeps the first of equal scores.
      int score = Math.abs(font.weight - weight) * 2 + (font.italic == italic ? 0 : 1);
      if (score < bestScore) {
        best = font;
        bestScore = score;
      }
    }
    Typeface typeface =
        best == null ? null : impl.createFromFontFile(context, resources, best.resourceId, path, style);
    // An empty family and an unreadable font both end here, with notifyFailure called and nothing
    // cached.
    if (typeface == null) {
      callback.notifyFailure();
      return null;
    }
    cache.put(createResourceUid(resources, id, path, cookie, style), typeface);
    // The typeface is also returned directly to the caller, besides being posted to the callback.
    new Handler(Looper.getMainLooper()).post(new TaggedRunnable(15, callback, typeface));
    return typeface;
  }

  /**
   * Loads the font file of resource id through a temporary copy; null when it cannot be read or
   * is no font. Style only keys the cache: the file's own style is kept.
   */
  public Typeface createFromFontFile(
      Context context, Resources resources, int id, String path, int style) {
    File file = null;
    try (InputStream in = resources.openRawResource(id)) {
      file = File.createTempFile(".font", null, context.getCacheDir());
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return Typeface.createFromFile(file);
    } catch (IOException | RuntimeException e) {
      return null;
    } finally {
      // The temporary copy is removed on every path, including success.
      if (file != null) {
        file.delete();
      }
    }
  }
}
