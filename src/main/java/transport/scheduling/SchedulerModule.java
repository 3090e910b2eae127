/*
 * Chooses how upload work is scheduled on the device. createScheduler returns a JobInfoScheduler
 * on API level 21 and above, where the platform JobScheduler exists, and an AlarmManagerScheduler
 * below that. Only the AlarmManagerScheduler receives the Clock; both share the context, event
 * store and SchedulerConfig.
 */
package transport.scheduling;

import android.content.Context;
import android.os.Build;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

public abstract class SchedulerModule {
  static WorkScheduler createScheduler(
          Context context,
          EventStore eventStore,
          SchedulerConfig jobInfoScheduler,
          Clock config) {
    if (Build.VERSION.SDK_INT >= 21) {
      return new JobInfoScheduler(context, eventStore, jobInfoScheduler);
    }
    return new AlarmManagerScheduler(context, eventStore, config, jobInfoScheduler);
  }
}
