/*
 * run calls the body on the caller's thread; nothing here enforces the per-key order.
 */
package worker;

/** A pool task; tasks with the same non-null key run on one worker, in order. */
public final class Task {
  private final Object key;
  private final Runnable body;

  public Task(Object key, Runnable body) {
    this.key = key;
    this.body = body;
  }

  public Object getKey() {
    return key;
  }

  public void run() {
    body.run();
  }
}
