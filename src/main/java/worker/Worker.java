/*
 * start stores onIdle, starts a new handler thread and binds handler to its looper, so posted work
 * runs there; calling start again replaces both with a fresh thread.
 */
package worker;

import android.os.Handler;
import android.os.HandlerThread;

/** One handler thread of a pool; onIdle runs on it after each task. */
public final class Worker {
  public final String name;
  public final int logLevel;
  public Runnable onIdle;
  public HandlerThread thread;
  public Handler handler;

  public Worker(String name, int logLevel) {
    this.name = name;
    this.logLevel = logLevel;
  }

  public synchronized void start(Runnable onIdle) {
    this.onIdle = onIdle;
    thread = new HandlerThread(name);
    thread.start();
    handler = new Handler(thread.getLooper());
  }
}
