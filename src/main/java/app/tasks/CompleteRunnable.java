/*
 * Delivers a task's result to the listener held by an OnCompleteDispatcher. It reads that listener
 * under the dispatcher's lock, skips a null listener, and calls onSuccess while still holding the
 * lock.
 */
package app.tasks;

final class CompleteRunnable implements Runnable {
  final Task task;
  final OnCompleteDispatcher owner;

  @Override
  public final void run()
  {
    synchronized (OnCompleteDispatcher.getLock(this.owner))
    {
      SuccessListener listener = OnCompleteDispatcher.getListener(this.owner);
      if (listener != null) {
        listener.onSuccess(task.getResult());
      }
    }
  }

  CompleteRunnable(OnCompleteDispatcher owner, Task task)
  {
    this.owner = owner;
    this.task = task;
  }
}
