/*
 * Adapts an ID-token fetch to Single.create. Each subscription calls
 * FirebaseTokenProvider.fetchIdToken with the stored user and refresh flag, and that call
 * completes the given emitter.
 */
package app.api;

import com.google.firebase.auth.FirebaseUser;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class FirebaseTokenEmitter implements SingleOnSubscribe {
    public final FirebaseUser currentUser;
    public final boolean forceTokenRefresh;

    public FirebaseTokenEmitter(FirebaseUser currentUser, boolean forceTokenRefresh) {
        this.currentUser = currentUser;
        this.forceTokenRefresh = forceTokenRefresh;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        FirebaseTokenProvider.fetchIdToken(this.currentUser, this.forceTokenRefresh, emitter);
    }
}
