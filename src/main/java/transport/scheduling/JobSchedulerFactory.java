package transport.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;

import n2.RuntimeConfig;

import n9.Provider;

/**
 * Supplies an e_2 built from the current RuntimeConfig on every get call, with no caching.
 */
public final class JobSchedulerFactory implements g2.InstanceFactory<e_2> {
  private final Provider<RuntimeConfig> configProvider;

  public JobSchedulerFactory(Provider<RuntimeConfig> configProvider) {
    this.configProvider = configProvider;
  }

  public static e_2 provideJobScheduler(RuntimeConfig config) {
    // A null from the module is rejected here with this message instead of reaching consumers.
    return g2.ProvisionChecks.checkNotNull(JobSchedulerModule.provideJobScheduler(config), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static JobSchedulerFactory create(Provider<RuntimeConfig> configProvider) {
    return new JobSchedulerFactory(configProvider);
  }

  @Override
  public e_2 get() {
    return provideJobScheduler(configProvider.get());
  }
}
