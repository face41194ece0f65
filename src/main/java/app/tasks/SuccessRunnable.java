/*
 * Under the owner's lock, passes task.getResult() to the owner's success listener if one is set,
 * so onSuccess runs while that lock is held.
 */
package app.tasks;

final class SuccessRunnable implements Runnable {
  final Task task;
  final TaskCompletionSource owner;
  
  @Override
  public final void run()
  {
    synchronized (TaskCompletionSource.getLock(this.owner))
    {
      SuccessListener listener = TaskCompletionSource.getListener(this.owner);
      if (listener != null) {
        listener.onSuccess(task.getResult());
      }
    }
  }
  
  SuccessRunnable(TaskCompletionSource owner, Task task)
  {
    this.owner = owner;
    this.task = task;
  }
}
