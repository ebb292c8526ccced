/*
 * Iteration sees a snapshot, so listeners can be added or removed during notification.
 */
package layout;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LayoutListenerRegistry {
  public final CopyOnWriteArrayList<LayoutListener> listeners = new CopyOnWriteArrayList<>();
}
