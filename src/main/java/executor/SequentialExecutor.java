package executor;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs tasks one at a time, in submission order, on the delegate executor.
 */
public final class SequentialExecutor implements Executor {

  /**
   * Also the lock that guards runState and runCount.
   */
  public final Deque<Runnable> queue = new ArrayDeque<>();

  public final QueueWorker worker = new QueueWorker();

  public int runState = S_IDLE;

  // No worker is scheduled or running.
  private static final int S_IDLE = 1;

  // A worker is being handed to the delegate executor.
  private static final int S_SCHEDULING = 2;

  // The worker was handed to the delegate executor but has not started yet.
  private static final int S_SCHEDULED = 3;

  // A worker is draining the queue.
  private static final int S_RUNNING = 4;

  // Incremented each time a worker starts, so a late switch to S_SCHEDULED can be skipped.
  public long runCount = 0;

  public final Executor executor;

  @SuppressLint("RestrictedApi")
  public SequentialExecutor(Executor executor) {
    Objects.requireNonNull(executor);
    this.executor = executor;
  }

  @Override
  @SuppressLint("RestrictedApi")
  public void execute(final Runnable task) {
    Objects.requireNonNull(task);
    long oldRunCount;
    Runnable newTask;
    synchronized (queue) {
      // A worker is already scheduled or running and will take the task from the queue.
      if (runState == S_RUNNING || runState == S_SCHEDULED) {
        queue.add(task);
        return;
      }

      // Snapshot taken under the lock so the later switch to S_SCHEDULED can tell whether a worker
      // started in between.
      oldRunCount = runCount;

      // Wrapped so that this exact instance can be taken back out of the queue if scheduling fails.
      newTask =
          new Runnable() {
            @Override
            public void run() {
              task.run();
            }
          };

      queue.add(newTask);
      runState = S_SCHEDULING;
    }

    try {
      // Called outside the lock, so the worker can take the lock and begin draining while the
      // delegate is still returning.
      executor.execute(worker);
    } catch (RuntimeException | Error t) {
      synchronized (queue) {
        // Removal is tried only before a worker has started, since a running worker may already
        // have polled the task.
        boolean removed =
            (runState == S_IDLE || runState == S_SCHEDULING) && queue.removeLastOccurrence(newTask);
        // A rejection is swallowed only when the task could not be taken back and will still run.
        if (!(t instanceof RejectedExecutionException) || removed) {
          throw t;
        }
        return;
      }
    }

    // A worker has already moved the state on.
    if (runState != S_SCHEDULING) {
      return;
    }

    synchronized (queue) {
      // Both checks are needed. If a worker drained and left S_IDLE, and another execute then set
      // S_SCHEDULING, runCount has moved from 0 to 1, so this call leaves that state alone.
      if (runCount == oldRunCount && runState == S_SCHEDULING) {
        runState = S_SCHEDULED;
      }
    }
  }

  /**
   * One worker instance is reused for every hand-off. An Error resets the state to S_IDLE so the
   * next execute schedules again.
   */
  public final class QueueWorker implements Runnable {
    @Override
    public void run() {
      try {
        workOnQueue();
      } catch (Error e) {
        synchronized (queue) {
          runState = S_IDLE;
        }
        throw e;
      }
    }

    /**
     * Runs tasks from the {@link #queue} until it is empty, and then exits. Returns at once if
     * another worker is already running.
     */
    public final void workOnQueue() {
      boolean interruptedDuringTask = false;
      boolean hasSetRunning = false;
      try {
        while (true) {
          Runnable task;
          synchronized (queue) {
            if (!hasSetRunning) {
              // The same worker can be handed off twice; the second run returns here while the
              // first is still draining.
              if (runState == S_RUNNING) {
                // Another worker is already draining the queue.
                return;
              }
              runCount++;
              runState = S_RUNNING;
              hasSetRunning = true;
            }
            task = queue.poll();
            if (task == null) {
              // We have emptied the queue, switch back to IDLE so no more workers fire up
              runState = S_IDLE;
              return;
            }
          }
          // The interrupt flag is cleared before each task so it does not carry into the next. It
          // is set again on this thread when draining ends.
          interruptedDuringTask |= Thread.interrupted();
          try {
            // Runtime exceptions are logged and draining continues; Errors leave the loop and
            // reach run.
            task.run();
          } catch (RuntimeException e) {
            // Log it and keep going.
            Log.e("SequentialExecutor", "Exception while executing runnable " + task, e);
          }
        }
      } finally {
        if (interruptedDuringTask) {
          Thread.currentThread().interrupt();
        }
      }
    }
  }
}
