/*
 * Checks that collect on a preferences flow passes the transformed value of one key from each
 * snapshot to the collector, and passes a suspension back up. The upstream flow is a lambda that
 * emits two maps in a row through the same continuation, and what it returns becomes collect's
 * result.
 */
package preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import flow.ValueFlow;

import intrinsics.CoroutineState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import keys.StoreKey;

import kotlinsupport.UnitValue;

import org.junit.Test;

import vlc.player.api.VlcPlayerApiImpl;

/** collect maps a preferences flow to one key's value. */
public class PreferenceFlowTest {

  /** Each snapshot's value for the key reaches the collector transformed; suspension comes back. */
  @Test
  public void collectsOneKey() {
    List<Object> collected = new ArrayList<>();
    ValueFlow snapshots = (collector, continuation) -> {
      // The first snapshot holds the key with value 1; the second is empty, so the key is missing
      // there and the transform receives null, giving "tnull".
      collector.emit(Map.of(new StoreKey("a"), 1, new StoreKey("b"), 2), continuation);
      return collector.emit(Map.of(), continuation);
    };
    VlcPlayerApiImpl flow =
        new VlcPlayerApiImpl(snapshots, new StoreKey("a"), (PreferenceTransform) value -> "t" + value);
    // The collector returns a Boolean here, yet collect still answers Unit when nothing suspends.
    assertSame(UnitValue.INSTANCE, flow.collect((value, continuation) -> collected.add(value), null));
    assertEquals(List.of("t1", "tnull"), collected);
    Object suspended = CoroutineState.COROUTINE_SUSPENDED;
    // A collector answering the suspension marker makes collect return that same marker.
    assertSame(suspended, flow.collect((value, continuation) -> suspended, null));
  }
}
