package transport.scheduling;

import android.content.Context;
import android.os.Build;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;

import k2.AlarmUploadScheduler;
import k2.JobUploadScheduler;
import k2.UploadScheduler;

import l2.EventStorage;

import n2.RuntimeConfig;

public abstract class SchedulerModule {
  static UploadScheduler createScheduler(
          Context context,
          EventStorage eventStore,
          e_2 jobInfoScheduler,
          RuntimeConfig config) {
    // On SDK 21 and above the job-based scheduler is used. Older devices get the alarm-based one,
    // which alone also needs the RuntimeConfig.
    if (Build.VERSION.SDK_INT >= 21) {
      return new JobUploadScheduler(context, eventStore, jobInfoScheduler);
    }
    return new AlarmUploadScheduler(context, eventStore, config, jobInfoScheduler);
  }
}
