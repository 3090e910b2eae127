/*
 * Error handler that forwards every exception it receives, with the TaskCompletionSource and
 * AlertConfigViewModelFactory captured at creation, to SendCoordinator.completeSend. Instances
 * come only from the static create method, which returns them typed as the RenderErrorHandler
 * interface, so callers never see this class.
 */
package tasks.bridge;

import c2.RenderErrorHandler;

import com.google.android.gms.tasks.TaskCompletionSource;

import d4.AlertConfigViewModelFactory;

final class TaskFailureListener implements RenderErrorHandler {

  private final TaskCompletionSource taskCompletionSource;

  private final AlertConfigViewModelFactory networkClient;

  private TaskFailureListener(
      TaskCompletionSource taskCompletionSource,
      AlertConfigViewModelFactory networkClient) {
    this.taskCompletionSource = taskCompletionSource;
    this.networkClient = networkClient;
  }

  public static RenderErrorHandler create(
      TaskCompletionSource taskCompletionSource,
      AlertConfigViewModelFactory networkClient) {
    return new TaskFailureListener(taskCompletionSource, networkClient);
  }

  @Override
  public void handle(Exception exception) {
    SendCoordinator.completeSend(
        taskCompletionSource,
        networkClient,
        exception);
  }
}
