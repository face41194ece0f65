package app.tasks;

final class CompleteRunnable implements Runnable {
  final Task task;
  final OnCompleteDispatcher owner;

  @Override
  public final void run()
  {
    synchronized (OnCompleteDispatcher.getLock(this.owner))
    {
      SuccessListener localSuccessListener = OnCompleteDispatcher.getListener(this.owner);
      if (localSuccessListener != null) {
        localSuccessListener.onSuccess(task.getResult());
      }
    }
  }

  CompleteRunnable(OnCompleteDispatcher owner, Task paramTask)
  {
    this.owner = owner;
    this.task = paramTask;
  }
}
