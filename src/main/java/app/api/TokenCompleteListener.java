/*
 * Forwards a finished ID-token Task to FirebaseTokenProvider.onIdTokenTask, with the Single
 * emitter captured at construction, so the waiting subscriber receives the token or "".
 */
package app.api;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.reactivex.rxjava3.core.SingleEmitter;

public final class TokenCompleteListener implements OnCompleteListener {
    public final SingleEmitter callback;

    public TokenCompleteListener(SingleEmitter emitter) {
        this.callback = emitter;
    }

    @Override
    public final void onComplete(Task task) {
        FirebaseTokenProvider.onIdTokenTask(this.callback, task);
    }
}
