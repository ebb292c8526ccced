/*
 * Copies between lists and insertion-ordered sets: toSet keeps first occurrences, so [b, a, b]
 * gives {b, a}, and toList returns them in that order.
 */
package collections;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {

  private CollectionUtils() {}

  /** Keeps the list's order, dropping repeats. */
  public static <T> Set<T> toSet(List<T> list) {
    return new LinkedHashSet<>(list);
  }

  public static <T> List<T> toList(Set<T> set) {
    return new ArrayList<>(set);
  }
}
