/*
 * Supplies the library's default SchedulerConfig for the given Clock; the module has no state and
 * only this static method.
 */
package transport.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.time.Clock;

public abstract class JobSchedulerModule {

  static SchedulerConfig provideJobScheduler(Clock config) {
      return SchedulerConfig.getDefault(config);
  }
}
