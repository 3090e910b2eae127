/*
 * Singleton OnCompleteListener that routes a completed Remote Config fetch task to
 * RemoteConfigService.onFetchComplete, which logs whether it succeeded.
 */
package app.forecast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FetchCompleteListener implements OnCompleteListener {
  public static final FetchCompleteListener INSTANCE = new FetchCompleteListener();

  private FetchCompleteListener() {
  }

  @Override
  public final void onComplete(Task task) {
    RemoteConfigService.onFetchComplete(task);
  }
}
