package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * Hands a finished task to the listener on the given executor, unless the task
 * succeeded or was canceled.
 */
final class OnCompleteDispatcher<TResult>
    implements OnCompleteListener<TResult> {
  /**
   * Static accessors give other classes in this package the lock and the current listener.
   */
  static Object getLock(OnCompleteDispatcher dispatcher) { return dispatcher.lock; }

  static SuccessListener getListener(OnCompleteDispatcher dispatcher) { return dispatcher.listener; }

  @Override
  public final void onComplete(Task<TResult> task)
  {
    // Only tasks that neither succeeded nor were canceled are passed on to the executor.
    if (!task.isSuccessful() && !task.isCanceled()) {
    	  // The listener is checked under the lock, but the executor is called outside it.
    	  synchronized (lock) {
    		  if (listener==null)
    			  return;
    	  }
      executor.execute(new CompleteRunnable(this, task));
    }
  }
  /** Lock that protects internal state. */
  private final Object lock = new Object();

  /** The executor to dispatch the listener on. */
  private final Executor executor;

  /** The listener to be notified. Guarded by {@link #lock}. */
  @Nullable @GuardedBy("lock")
  private SuccessListener listener;

  public OnCompleteDispatcher(Executor executor, SuccessListener listener) {
	  this.executor=executor;
	  this.listener = listener;
  }
}
