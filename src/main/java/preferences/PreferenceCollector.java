/*
 * Sits between a flow of whole preference maps and a downstream collector. Each emitted map is
 * looked up by key and the result is passed through the transform; the downstream's return value
 * is returned unchanged.
 */
package preferences;

import continuation.CoroutineContinuation;

import flow.ValueCollector;

import java.util.Map;

import keys.StoreKey;

/** Receives preferences snapshots and hands downstream the transformed value of one key. */
public final class PreferenceCollector implements ValueCollector {
  private final ValueCollector downstream;
  private final StoreKey key;
  private final PreferenceTransform transform;

  public PreferenceCollector(
      ValueCollector downstream, StoreKey key, PreferenceTransform transform) {
    this.downstream = downstream;
    this.key = key;
    this.transform = transform;
  }

  @Override
  public Object emit(Object value, CoroutineContinuation continuation) {
    // A missing key reaches the transform as null, and a value that is not a Map throws
    // ClassCastException.
    return downstream.emit(transform.apply(((Map) value).get(key)), continuation);
  }
}
