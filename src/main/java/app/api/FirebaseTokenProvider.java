/*
 * Supplies the ID token to send with HTTP requests. request checks the path against
 * AUTH_URL_PREFIXES. A matching path gets a lazy Single that fetches the signed-in user's token.
 * FirebaseTokenEmitter and TokenCompleteListener carry that fetch back into fetchIdToken and
 * onIdTokenTask. Other paths, a missing signed-in user and a failed fetch all resolve to an empty
 * string, not an error.
 */
package app.api;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import com.google.firebase.auth.GetTokenResult;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FirebaseTokenProvider implements HttpRequester {

    // Only requests to these paths are sent with the user's ID token.
    private static final String[] AUTH_URL_PREFIXES;

    static {
        new ConstructorAccess(null);
        AUTH_URL_PREFIXES = new String[]{"users/"};
    }

    /**
     * Prefix match is case-sensitive and anchored at the start, so "users/42/..." matches but
     * "/users/42/..." does not.
     */
    private final boolean isAuthenticatedUrl(String url) {
        for (String prefix : AUTH_URL_PREFIXES) {
            if (StringsKt.startsWith(url, prefix, false)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        // Signs out the global FirebaseAuth user, so later token requests for authenticated paths
        // yield the empty string.
        FirebaseAuth.getInstance().signOut();
    }

    @Override
    public Single<String> request(HttpMethod httpMethod, String urlPrefix, boolean forceTokenRefresh) {
        Intrinsics.checkNotNullParameter(httpMethod, "httpMethod");
        Intrinsics.checkNotNullParameter(urlPrefix, "urlPrefix");
        if (isAuthenticatedUrl(urlPrefix)) {
            return getIdTokenSingle(forceTokenRefresh);
        }
        Single<String> emptyToken = Single.just("");
        Intrinsics.checkNotNullExpressionValue(emptyToken, "{\n            Single.jus…NDEFINED_TOKEN)\n        }");
        return emptyToken;
    }

    private final Single<String> getIdTokenSingle(boolean forceTokenRefresh) {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
        // The signed-in user is read when request is called, not when the returned Single is
        // subscribed.
        if (firebaseAuth.getCurrentUser() != null) {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            Intrinsics.checkNotNull(user);
            return createIdTokenSingle(user, forceTokenRefresh);
        }
        Single<String> emptyToken = Single.just("");
        Intrinsics.checkNotNullExpressionValue(emptyToken, "{\n            Single.jus…NDEFINED_TOKEN)\n        }");
        return emptyToken;
    }

    private final Single<String> createIdTokenSingle(FirebaseUser currentUser, boolean forceTokenRefresh) {
        // Single.create is lazy: nothing is fetched until subscription, and each new subscription
        // starts its own token fetch.
        Single<String> single = Single.create(new FirebaseTokenEmitter(currentUser, forceTokenRefresh));
        Intrinsics.checkNotNullExpressionValue(single, "create { emitter ->\n    \u2026}\n            }\n        }");
        return single;
    }

    /**
     * Runs once per subscription; passing true makes Firebase fetch a fresh token instead of a
     * cached one. The result arrives asynchronously through TokenCompleteListener.
     */
    public static final void fetchIdToken(FirebaseUser currentUser, boolean forceTokenRefresh, SingleEmitter emitter) {
        Intrinsics.checkNotNullParameter(currentUser, "$currentUser");
        Task task = currentUser.getIdToken(forceTokenRefresh);
        Intrinsics.checkNotNullExpressionValue(task, "currentUser.getIdToken(forceTokenRefresh)");
        task.addOnCompleteListener(new TokenCompleteListener(emitter));
    }

    // Emits the ID token, or an empty token if none could be obtained.
    public static final void onIdTokenTask(SingleEmitter emitter, Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        // A failed task and a successful one without a token are both reported as success with "",
        // so subscribers must treat an empty token as "not signed in".
        if (task.isSuccessful()) {
            GetTokenResult tokenResult = (GetTokenResult) task.getResult();
            if ((tokenResult == null ? null : tokenResult.getToken()) != null) {
                String token = tokenResult.getToken();
                Intrinsics.checkNotNull(token);
                emitter.onSuccess(token);
                return;
            }
            emitter.onSuccess("");
            return;
        }
        emitter.onSuccess("");
    }

    public static final class ConstructorAccess {
        private ConstructorAccess() {
        }

        public ConstructorAccess(DefaultConstructorMarker marker) {
            this();
        }
    }
}
