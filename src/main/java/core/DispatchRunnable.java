/*
 * Runnables for a worker pool. Kind 21 runs one task, times it, then runs the worker's onIdle.
 * Kind 22, as that onIdle, moves the worker from the busy set to the idle set and offers it the
 * next operation. Any other kind does nothing.
 */
package core;

import android.os.SystemClock;
import android.util.Log;

import app.engine.channels.DatabaseWorkerPool;

import java.util.HashSet;

import worker.Task;
import worker.Worker;

/** Kind 21 (worker, task): runs the task on its worker. Kind 22 (pool, worker): a worker's onIdle. */
public final class DispatchRunnable implements Runnable {
  public final int kind;
  public final Object a;
  public final Object b;

  public DispatchRunnable(int kind, Object a, Object b) {
    this.kind = kind;
    this.a = a;
    this.b = b;
  }

  @Override
  public void run() {
    switch (kind) {
      case 21: {
        Worker worker = (Worker) a;
        // elapsedRealtime is monotonic, so changes to the wall clock do not skew the logged
        // duration.
        long start = SystemClock.elapsedRealtime();
        ((Task) b).run();
        if (worker.logLevel > 0) {
          Log.d(worker.name, "task took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
        worker.onIdle.run();
        return;
      }
      case 22: {
        DatabaseWorkerPool pool = (DatabaseWorkerPool) a;
        Worker worker = (Worker) b;
        // Holding the pool's lock makes the move between sets and the next assignment one step for
        // any other code that locks the pool.
        synchronized (pool) {
          ((HashSet) pool.busyWorkers).remove(worker);
          ((HashSet) pool.idleWorkers).add(worker);
          if (worker.thread != null) {
            pool.assignOperation(worker);
          }
        }
        return;
      }
    }
  }
}
