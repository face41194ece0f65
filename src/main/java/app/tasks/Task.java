/*
 * Immutable record of a finished task's outcome and result. Both flags are stored exactly as
 * passed, and nothing ties them together, so callers choose which combinations they build.
 */
package app.tasks;

/**
 * A finished piece of work: whether it succeeded or was canceled, and its result.
 */
public class Task<TResult> {
  private final boolean successful;
  private final boolean canceled;
  private final TResult result;

  public Task(boolean successful, boolean canceled, TResult result) {
    this.successful = successful;
    this.canceled = canceled;
    this.result = result;
  }

  public boolean isSuccessful() { return successful; }

  public boolean isCanceled() { return canceled; }

  public TResult getResult() { return result; }
}
