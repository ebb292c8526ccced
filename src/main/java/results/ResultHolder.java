/*
 * A mutable box: value is public and can be replaced after construction.
 */
package results;

/** Holds one value; a pigeon reply carries it under "value". The kind picks no behaviour. */
public final class ResultHolder {
  public Object value;

  public ResultHolder(int kind, Object value) {
    this.value = value;
  }
}
