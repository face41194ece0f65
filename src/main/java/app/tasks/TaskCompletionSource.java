/*
 * Forwards successful tasks to a SuccessListener. onComplete checks the outcome and whether a
 * listener is set, then queues a SuccessRunnable on the executor rather than calling the listener
 * on the completing thread.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * Hands a task that succeeded to the listener on the given executor.
 */
final class TaskCompletionSource<TResult>
    implements OnCompleteListener<TResult> {
  /**
   * Static accessors for the lock and the listener. The listener is guarded by that lock, so a
   * reader should hold it while reading.
   */
  static Object getLock(TaskCompletionSource source) { return source.lock; }

  static SuccessListener getListener(TaskCompletionSource source) { return source.listener; }

  @Override
  public final void onComplete(Task<TResult> task)
  {
    // Failed and canceled tasks are dropped here, and a null listener queues nothing.
    if (task.isSuccessful()) {
      synchronized (lock) {
        if (listener == null)
          return;
      }
      executor.execute(new SuccessRunnable(this, task));
    }
  }
  private final Object lock = new Object();

  private final Executor executor;

  @Nullable @GuardedBy("lock")
  private SuccessListener listener;

  public TaskCompletionSource(Executor executor, SuccessListener listener) {
    this.executor = executor;
    this.listener = listener;
  }
}
