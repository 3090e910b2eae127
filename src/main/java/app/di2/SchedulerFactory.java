/*
 * A single shared AnnouncementSource whose getAnnouncements emits no items and completes at once;
 * ServiceModule.provideNoopScheduler returns it whatever its arguments.
 */
package app.di2;

import app.forecast.AnnouncementSource;
import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.core.Observable;

public final class SchedulerFactory implements AnnouncementSource {
  public final static SchedulerFactory INSTANCE = new SchedulerFactory();

  private SchedulerFactory() {
  }

  @Override
  public final Observable<ApiResult<Boolean>> getAnnouncements() {
    return Observable.empty();
  }
}
