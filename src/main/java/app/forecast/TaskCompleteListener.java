/*
 * Bridges a Google Play services Task completion into an RxJava SingleEmitter: onComplete passes
 * the finished task and the held emitter to DeviceTokenRegistrar.emitTaskResult.
 */
package app.forecast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import io.reactivex.rxjava3.core.SingleEmitter;

public final class TaskCompleteListener implements OnCompleteListener {
    public final SingleEmitter emitter;

    public TaskCompleteListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onComplete(Task task) {
        DeviceTokenRegistrar.emitTaskResult(this.emitter, task);
    }
}
