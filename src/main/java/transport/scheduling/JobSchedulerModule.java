package transport.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;

import n2.RuntimeConfig;

public abstract class JobSchedulerModule {

  /**
   * Delegates entirely to e_2.f. JobSchedulerFactory rejects a null result.
   */
  static e_2 provideJobScheduler(RuntimeConfig config) {
      return e_2.f(config);
  }
}
