/*
 * Skips to the first start tag and returns null when it is not font-family. Otherwise it collects
 * one FontFile per font child, using defaults for any missing attribute. Every child element, font
 * or not, is consumed through skip, so nested content never reaches the loop.
 */
package parsing;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import fonts.FontFamilyEntry;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a font-family resource: its font children's font, fontWeight and fontStyle attributes,
 * in the android or the app namespace.
 */
public final class FontParser {

  private FontParser() {}

  public static FontFamilyEntry parse(XmlResourceParser parser, Resources resources)
      throws XmlPullParserException, IOException {
    int type;
    // Leading events such as comments or whitespace are passed over; reaching the end of the
    // document first throws.
    while ((type = parser.next()) != XmlPullParser.START_TAG
        && type != XmlPullParser.END_DOCUMENT) {}
    if (type != XmlPullParser.START_TAG) {
      throw new XmlPullParserException("No start tag found");
    }
    if (!parser.getName().equals("font-family")) {
      return null;
    }
    ArrayList<FontFamilyEntry.FontFile> fonts = new ArrayList<>();
    // Stops at the font-family end tag. skip consumes each child completely, so the only end tag
    // this loop itself sees is the parent's.
    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      if (parser.getName().equals("font")) {
        int resourceId = 0;
        // Missing attributes keep these defaults; for example, a font with only fontWeight=700
        // gives FontFile(0, 700, false).
        int weight = 400;
        boolean italic = false;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
          switch (parser.getAttributeName(i)) {
            case "font" -> resourceId = parser.getAttributeResourceValue(i, 0);
            case "fontWeight" -> weight = parser.getAttributeIntValue(i, 400);
            // Only the value 1 counts as italic; any other integer means upright.
            case "fontStyle" -> italic = parser.getAttributeIntValue(i, 0) == 1;
            default -> {}
          }
        }
        fonts.add(new FontFamilyEntry.FontFile(resourceId, weight, italic));
      }
      skip(parser);
    }
    return new FontFamilyEntry(fonts);
  }

  // Skips the rest of the current element, nested ones included.
  private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
    // Depth starts at 1 for the element already open; for <font><x/></font> it goes to 2, then 1,
    // then 0, stopping right after </font>.
    for (int depth = 1; depth > 0; ) {
      switch (parser.next()) {
        case XmlPullParser.START_TAG -> depth++;
        case XmlPullParser.END_TAG -> depth--;
        case XmlPullParser.END_DOCUMENT -> throw new XmlPullParserException("Unexpected end");
        default -> {}
      }
    }
  }
}
