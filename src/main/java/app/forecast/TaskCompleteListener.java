package app.forecast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion callback that passes the captured emitter and the finished task to
 * DeviceTokenRegistrar.onTokenTaskComplete.
 */
public final class TaskCompleteListener implements OnCompleteListener {
    public final t8.m_2 emitter;

    public TaskCompleteListener(t8.m_2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onComplete(Task task) {
        DeviceTokenRegistrar.onTokenTaskComplete(this.emitter, task);
    }
}
