/*
 * build goes through toArray, which makes a fresh array, so items added after build don't reach
 * the built sequence.
 */
package immutable;

import java.util.ArrayList;

public final class ImmutableSeqBuilder {
  private final ArrayList<Object> items;

  public ImmutableSeqBuilder(int expectedSize) {
    items = new ArrayList<>(expectedSize);
  }

  public void add(Object item) {
    items.add(item);
  }

  public RegularImmutableSeq build() {
    return new RegularImmutableSeq(items.toArray());
  }
}
