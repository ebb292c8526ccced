package preferences;

import static org.junit.Assert.*;

import flow.ValueFlow;

import intrinsics.CoroutineState;

import java.util.*;

import keys.StoreKey;

import kotlinsupport.UnitValue;

import org.junit.Test;

import vlc.player.api.VlcPlayerApiImpl;

/** P3: collect maps a preferences flow to one key's value. */
public class PreferenceFlowTest {

  /** Each snapshot's value for the key reaches the collector transformed; suspension comes back. */
  @Test
  public void collectsOneKey() {
    List<Object> got = new ArrayList<>();
    ValueFlow up = (c, k) -> {
      c.emit(Map.of(new StoreKey("a"), 1, new StoreKey("b"), 2), k);
      return c.emit(Map.of(), k);
    };
    VlcPlayerApiImpl f =
        new VlcPlayerApiImpl(up, new StoreKey("a"), (PreferenceTransform) v -> "t" + v);
    assertSame(UnitValue.INSTANCE, f.collect((v, k) -> got.add(v), null));
    assertEquals(List.of("t1", "tnull"), got);
    Object s = CoroutineState.COROUTINE_SUSPENDED;
    assertSame(s, f.collect((v, k) -> s, null));
  }
}
