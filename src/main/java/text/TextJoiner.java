/*
 * join puts the separator only between parts, never before the first one: parts a, b, c with ", "
 * give "a, b, c". Parts go through StringBuilder.append, so a null part appears as "null".
 */
package text;

/** Joins parts with a separator. text is a plain string holder (the takeSnapshot reply). */
public final class TextJoiner {
  public String text;
  private final String separator;

  public TextJoiner() {
    this("");
  }

  public TextJoiner(String separator) {
    this.separator = separator;
  }

  public String join(Iterable<?> parts) {
    StringBuilder builder = new StringBuilder();
    String between = "";
    for (Object part : parts) {
      builder.append(between).append(part);
      between = separator;
    }
    return builder.toString();
  }
}
