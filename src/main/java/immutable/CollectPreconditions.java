/*
 * Small collection helpers. checkNonnegative accepts 0 and rejects -1 with a message naming the
 * value. transform maps eagerly, in order, into a new list, so the result does not change later.
 */
package immutable;

import java.util.ArrayList;
import java.util.function.Function;

public final class CollectPreconditions {
  public static void checkNonnegative(String name, int value) {
    if (value < 0) {
      throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
    }
  }

  public static Iterable<Object> transform(ImmutableSeq seq, Function<Object, Object> function) {
    ArrayList<Object> mapped = new ArrayList<>(seq.size());
    for (Object item : seq) {
      mapped.add(function.apply(item));
    }
    return mapped;
  }
}
