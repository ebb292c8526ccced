/*
 * Backed directly by the array it is given; both callers pass fresh arrays, so none is shared.
 */
package immutable;

public final class RegularImmutableSeq extends ImmutableSeq {
  private final Object[] items;

  RegularImmutableSeq(Object[] items) {
    this.items = items;
  }

  @Override
  public Object get(int index) {
    return items[index];
  }

  @Override
  public int size() {
    return items.length;
  }
}
