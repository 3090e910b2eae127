package transport.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;

import k2.UploadScheduler;

import l2.EventStorage;

import n2.RuntimeConfig;

import n9.Provider;

/**
 * Produces a new UploadScheduler on each get call. The implementation depends on the device SDK
 * level, as chosen in SchedulerModule.
 */
public final class SchedulerFactory implements g2.InstanceFactory<UploadScheduler> {
  private final Provider<Context> context;

  private final Provider<EventStorage> eventStore;

  private final Provider<e_2> jobScheduler;

  private final Provider<RuntimeConfig> configProvider;

  public SchedulerFactory(Provider<Context> context, Provider<EventStorage> eventStore,
      Provider<e_2> jobScheduler, Provider<RuntimeConfig> configProvider) {
    this.context = context;
    this.eventStore = eventStore;
    this.jobScheduler = jobScheduler;
    this.configProvider = configProvider;
  }

  public static SchedulerFactory create(Provider<Context> context,
      Provider<EventStorage> eventStore, Provider<e_2> jobScheduler,
      Provider<RuntimeConfig> configProvider) {
    return new SchedulerFactory(context, eventStore, jobScheduler, configProvider);
  }

  public static UploadScheduler provideScheduler(Context context, EventStorage eventStore,
      e_2 jobInfoScheduler, RuntimeConfig config) {
    // Null is rejected with this message, although createScheduler as written always returns an
    // instance.
    return g2.ProvisionChecks.checkNotNull(SchedulerModule.createScheduler(context, eventStore, jobInfoScheduler, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UploadScheduler get() {
    // All four providers are read on every call, so repeated calls may yield different dependency
    // instances.
    return provideScheduler(context.get(), eventStore.get(), jobScheduler.get(), configProvider.get());
  }
}
