/*
 * copyOfArray clones its input, so later writes to the caller's array don't show; copyOf returns
 * its argument, which cannot change.
 */
package immutable;

import java.util.AbstractList;

/** An immutable list; AbstractList already refuses changes. */
public abstract class ImmutableSeq extends AbstractList<Object> {
  public static ImmutableSeq copyOfArray(Object[] items) {
    return new RegularImmutableSeq(items.clone());
  }

  public static ImmutableSeq copyOf(RegularImmutableSeq seq) {
    return seq;
  }
}
