/*
 * A font family as a list of font files, each with a resource id, weight and italic flag. The list
 * is kept exactly as given, not copied, so later changes to it show here.
 */
package fonts;

import java.util.List;

/** A parsed font-family resource: its font files. */
public final class FontFamilyEntry {
  public final List<FontFile> fonts;

  public FontFamilyEntry(List<FontFile> fonts) {
    this.fonts = fonts;
  }

  /** One font of the family: its resource id, weight (100..900) and whether it is italic. */
  public static final class FontFile {
    public final int resourceId;
    public final int weight;
    public final boolean italic;

    public FontFile(int resourceId, int weight, boolean italic) {
      this.resourceId = resourceId;
      this.weight = weight;
      this.italic = italic;
    }
  }
}
