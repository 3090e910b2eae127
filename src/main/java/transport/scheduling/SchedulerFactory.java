/*
 * Dagger-style factory for the WorkScheduler that plans upload jobs. get draws a Context,
 * EventStore, SchedulerConfig and Clock from its four providers each time and passes them to
 * provideScheduler. provideScheduler delegates to SchedulerModule.createScheduler and throws with
 * a fixed message if that returns null. SchedulerModule picks the scheduler class by Android
 * version, so the Clock is used only below API level 21.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public final class SchedulerFactory implements Factory<WorkScheduler> {
  private final Provider<Context> context;

  private final Provider<EventStore> eventStore;

  private final Provider<SchedulerConfig> jobScheduler;

  private final Provider<Clock> configProvider;

  public SchedulerFactory(Provider<Context> context, Provider<EventStore> eventStore,
      Provider<SchedulerConfig> jobScheduler, Provider<Clock> configProvider) {
    this.context = context;
    this.eventStore = eventStore;
    this.jobScheduler = jobScheduler;
    this.configProvider = configProvider;
  }

  public static SchedulerFactory create(Provider<Context> context,
      Provider<EventStore> eventStore, Provider<SchedulerConfig> jobScheduler,
      Provider<Clock> configProvider) {
    return new SchedulerFactory(context, eventStore, jobScheduler, configProvider);
  }

  public static WorkScheduler provideScheduler(Context context, EventStore eventStore,
      SchedulerConfig jobInfoScheduler, Clock config) {
    return Preconditions.checkNotNull(SchedulerModule.createScheduler(context, eventStore, jobInfoScheduler, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WorkScheduler get() {
    // Each call builds a new scheduler, because createScheduler constructs one every time; the
    // factory itself caches nothing.
    return provideScheduler(context.get(), eventStore.get(), jobScheduler.get(), configProvider.get());
  }
}
