/*
 * Dagger-style factory that yields a SchedulerConfig from a Clock. get draws a Clock from the
 * provider on each call and passes it to JobSchedulerModule, which builds the default config.
 * provideJobScheduler throws with the given message if the module returns null.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public final class JobSchedulerFactory implements Factory<SchedulerConfig> {
  private final Provider<Clock> configProvider;

  public JobSchedulerFactory(Provider<Clock> configProvider) {
    this.configProvider = configProvider;
  }

  public static SchedulerConfig provideJobScheduler(Clock config) {
    return Preconditions.checkNotNull(JobSchedulerModule.provideJobScheduler(config), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static JobSchedulerFactory create(Provider<Clock> configProvider) {
    return new JobSchedulerFactory(configProvider);
  }

  @Override
  public SchedulerConfig get() {
    return provideJobScheduler(configProvider.get());
  }
}
