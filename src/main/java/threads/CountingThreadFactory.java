/*
 * Names threads flutter-worker-0, flutter-worker-1 and so on, counting up from the public field
 * count.
 */
package threads;

import java.util.concurrent.ThreadFactory;

/** Names each new thread with the running count. */
public final class CountingThreadFactory implements ThreadFactory {
  public int count;

  @Override
  public Thread newThread(Runnable runnable) {
    return new Thread(runnable, "flutter-worker-" + count++);
  }
}
