/*
 * Pool of tasks with enqueue, start and close operations.
 */
package worker;

public interface WorkerPool {

  void enqueue(Task task);

  void close();

  void start();
}
