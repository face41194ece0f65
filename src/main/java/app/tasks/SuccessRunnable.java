package app.tasks;

final class SuccessRunnable implements Runnable {
  final Task task;
  final TaskCompletionSource owner;
  
  @Override
  public final void run()
  {
    // The listener is read and invoked under the owner's lock, so onSuccess runs while that lock
    // is held.
    synchronized (TaskCompletionSource.getLock(this.owner))
    {
      SuccessListener localSuccessListener = TaskCompletionSource.getListener(this.owner);
      if (localSuccessListener != null) {
        localSuccessListener.onSuccess(task.getResult());
      }
    }
  }
  
  SuccessRunnable(TaskCompletionSource owner, Task paramTask)
  {
    this.owner = owner;
    this.task = paramTask;
  }
}
