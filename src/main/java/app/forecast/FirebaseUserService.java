/*
 * Tracks the current user id, keeps it in SharedPreferences and matches it against the signed-in
 * Firebase user. The constructor restores the id from preferences, and saveUserId updates memory
 * and preferences together under the instance lock. isLoggedIn is true only when the stored id is
 * valid and its Firebase uid equals the current Firebase user's uid. getUserIdObservable asks the
 * user API for an id for the current Firebase uid; when no one is signed in, it emits UserId
 * INVALID without a request.
 */
package app.forecast;

import android.content.Context;
import android.content.SharedPreferences;

import app.api.UserApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.UserId;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import io.reactivex.rxjava3.core.Single;
import timber.log.Timber;

public final class FirebaseUserService implements UserSessionService {

    /**
     * Starts as INVALID and changes only through the constructor's restore or through saveUserId.
     */
    private UserId currentUserId;
    private final Context context;
    private final UserApi userApi;

    static {
        new Companion(null);
    }

    // Merge incoming user id into persistent storage
    static final void persistUserId(FirebaseUserService firebaseUserService, ApiResult apiResult) {
        // Only a result with data updates the stored id; a result without data leaves the previous
        // id in place.
        UserId userId = (UserId) apiResult.component2();
        if (userId != null) {
            firebaseUserService.saveUserId(userId);
        }
    }

    // Map error results to invalid user id
    static final UserId userIdOrInvalid(ApiResult apiResult) {
        UserId userId = null;
        if (apiResult.getData() != null) {
            userId = (UserId) apiResult.getData();
        }
        // A result without data maps to INVALID, so the caller always gets a UserId and never
        // null.
        return userId != null ? userId : UserId.Companion.getINVALID();
    }

    public FirebaseUserService(UserApi userApi2, Context context2) {
        Intrinsics.checkNotNullParameter(userApi2, "userAPI");
        Intrinsics.checkNotNullParameter(context2, "applicationContext");
        this.userApi = userApi2;
        this.context = context2;
        UserId.Companion companion = UserId.Companion;
        this.currentUserId = companion.getINVALID();
        SharedPreferences sharedPreferences = context2.getSharedPreferences("UserService", 0);
        String string = sharedPreferences.getString("userid", null);
        String string2 = sharedPreferences.getString("firebase_id", null);
        // Both keys must be present; if either one is missing, the id falls back to INVALID.
        UserId userId = (string != null && string2 != null) ? new UserId(string, string2) : null;
        this.currentUserId = userId == null ? companion.getINVALID() : userId;
    }

    private final void saveUserId(UserId userId) {
        // Locking on the instance keeps the field and preference writes of different threads from
        // interleaving; apply() writes the preferences asynchronously.
        synchronized (this) {
            this.currentUserId = userId;
            this.context.getSharedPreferences("UserService", 0).edit().putString("userid", userId.getId()).putString("firebase_id", userId.getFirebaseUid()).apply();
        }
    }

    @Override
    public Single<ApiResult<Boolean>> getAuthorizedResult() {
        Single<ApiResult<Boolean>> observable2;
        if (isLoggedIn()) {
            observable2 = this.userApi.deleteUser(getUserId());
        } else {
            observable2 = Single.just(ApiResult.Companion.success(new ApiTimeData(), Boolean.FALSE));
            Intrinsics.checkNotNullExpressionValue(observable2, "{\n            Single.jus\u2026Data(), false))\n        }");
        }
        return observable2;
    }

    @Override
    public UserId getUserId() {
        return this.currentUserId;
    }

    @Override
    public boolean isLoggedIn() {
        // Requires a signed-in Firebase user whose uid matches the stored id, so a different
        // Firebase account counts as logged out.
        if (getUserToken() != null && getUserId().isValid() && Intrinsics.areEqual(getUserToken(), getUserId().getFirebaseUid())) {
            return true;
        }
        return false;
    }

    @Override
    public String getUserToken() {
        try {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            return user != null ? user.getUid() : null;
        } catch (IllegalStateException e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    public Single<UserId> getUserIdObservable() {
        String userToken = getUserToken();
        Timber.d("sendFirebaseUser %s", userToken);
        // With a token, the id comes from the user API and passes through ForecastResultConsumer
        // and ForecastDataExtractor.
        if (userToken != null) {
            Single<UserId> observable = this.userApi.getUserId(userToken).doOnSuccess(new ForecastResultConsumer(this)).map(ForecastDataExtractor.INSTANCE);
            Intrinsics.checkNotNullExpressionValue(observable, "userAPI.createUser(authe\u2026  }\n                    }");
            return observable;
        }
        Single<UserId> observable = Single.just(UserId.Companion.getINVALID());
        Intrinsics.checkNotNullExpressionValue(observable, "just(UserId.INVALID)");
        return observable;
    }

    @Override
    public void logout() {
        // Goes through saveUserId, so INVALID also replaces the persisted keys.
        saveUserId(UserId.Companion.getINVALID());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
