/*
 * Equal by name, so it works as a map key; name must not be null, since equals and hashCode call
 * into it.
 */
package keys;

/** A preferences key; keys with the same name are equal. */
public final class StoreKey {
  public final String name;

  public StoreKey(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof StoreKey key && name.equals(key.name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
