/*
 * Hands queued tasks to a fixed set of worker threads, so that tasks sharing a key run on the
 * worker that first took that key. start creates the workers as idle. enqueue adds a task and
 * offers it to each idle worker. assignOperation pulls a task for a worker, marks the worker busy
 * and posts the task to its handler. Every method locks the pool, so the queue, both worker sets
 * and the key map change under one lock.
 */
package app.engine.channels;

import android.os.HandlerThread;

import core.DispatchRunnable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;

import worker.Task;
import worker.Worker;
import worker.WorkerPool;

public final class DatabaseWorkerPool implements WorkerPool {

  public final Serializable pendingOperations;
  public final Serializable idleWorkers;
  public final Serializable busyWorkers;
  public final Serializable workersByKey;
  public final Object tag;
  public final int workerCount;
  public final int logLevel;

  public DatabaseWorkerPool(int workerCount, int logLevel) {
    this.pendingOperations = new LinkedList();
    this.idleWorkers = new HashSet();
    this.busyWorkers = new HashSet();
    this.workersByKey = new HashMap();
    // Worker names are this prefix plus an index, so a count of 2 gives Sqflite0 and Sqflite1.
    this.tag = "Sqflite";
    this.workerCount = workerCount;
    this.logLevel = logLevel;
  }

  @Override
  public final synchronized void enqueue(final Task operation) {
    ((LinkedList) this.pendingOperations).add(operation);
    // Iterates over a copy because assignOperation removes workers from idleWorkers, which would
    // break an iterator over the live set. Before start there are no idle workers, so the task
    // only waits in the queue.
    for (Worker worker :
        new HashSet<Worker>((HashSet<Worker>) this.idleWorkers)) {
      assignOperation(worker);
    }
  }

  // moves the worker from idle to busy and runs the next task it may take
  public final synchronized void assignOperation(final Worker worker) {
    final Task operation = this.pollOperation(worker);
    if (operation != null) {
      ((HashSet) this.busyWorkers).add(worker);
      ((HashSet) this.idleWorkers).remove(worker);
      // A task with a null key never binds a worker, so any worker may take it.
      if (operation.getKey() != null) {
        ((HashMap) this.workersByKey).put(operation.getKey(), worker);
      }
      worker.handler.post(new DispatchRunnable(21, worker, operation));
    }
  }

  @Override
  public final synchronized void close() {
    for (final Worker worker : (HashSet<Worker>) this.idleWorkers) {
      // Each worker is locked while its thread is quit and its thread and handler are cleared; a
      // null thread is skipped.
      synchronized (worker) {
        final HandlerThread thread;
        if ((thread = worker.thread) != null) {
          thread.quit();
          worker.thread = null;
          worker.handler = null;
        }
      }
    }
    for (final Worker worker : (HashSet<Worker>) this.busyWorkers) {
      synchronized (worker) {
        final HandlerThread thread;
        if ((thread = worker.thread) != null) {
          thread.quit();
          worker.thread = null;
          worker.handler = null;
        }
      }
    }
  }

  @Override
  public final synchronized void start() {
    for (int i = 0; i < this.workerCount; ++i) {
      final String name = (String) this.tag + i;
      final Worker worker = new Worker(name, this.logLevel);
      worker.start(new DispatchRunnable(22, this, worker));
      ((HashSet) this.idleWorkers).add(worker);
    }
  }

  public final synchronized Task pollOperation(
      final Worker worker) {
    // Scans in queue order. For example, with a queue [A with key k, B with no key] and k bound to
    // worker W1, W2 skips A and takes B, leaving A for W1.
    final ListIterator iterator = ((LinkedList) this.pendingOperations).listIterator();
    while (iterator.hasNext()) {
      final Task operation = (Task) iterator.next();
      Worker owner = null;
      if (operation.getKey() != null) {
        owner = (Worker) ((HashMap) this.workersByKey)
            .get(operation.getKey());
      }
      // a task bound to another worker stays queued
      if (owner != null && owner != worker) {
        continue;
      }
      iterator.remove();
      return operation;
    }
    return null;
  }

  public DatabaseWorkerPool(Integer tag, int workerCount, Boolean busyWorkers, Integer pendingOperations, int logLevel, Integer idleWorkers, Boolean workersByKey) {
    this.tag = tag;
    this.workerCount = workerCount;
    this.busyWorkers = busyWorkers;
    this.pendingOperations = pendingOperations;
    this.logLevel = logLevel;
    this.idleWorkers = idleWorkers;
    this.workersByKey = workersByKey;
  }

}
