/*
 * Registers the device's Firebase messaging token with the subscription API for the logged-in
 * user, and avoids resending a registration that has not changed. observeState fetches the token
 * and then asks isSubscribed. setState fetches a fresh token and hands it on, and setNamedState
 * sends a token supplied by the caller. Every send goes through sendDeviceTokenToServer, which
 * compares a key built from the user, the token and several device settings with the key cached
 * under "last_sent_devicetoken". It calls setSubscribed only when forced or when the keys differ,
 * and stores the new key only after the server reports success.
 */
package app.forecast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import app.api.SubscriptionService;
import storage.DatabaseHelper;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galtevia.api.exception.GalteviaCachingException;
import com.galtevia.api.exception.GalteviaUnexpectedErrorException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.Expirable;
import com.galtevia.data.UserId;

import java.util.Arrays;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.Single;
import schedulers.Schedulers;
import timber.log.Timber;

public final class DeviceTokenRegistrar implements BooleanSettings {
    public static final Companion companion = new Companion(null);
    private final Context applicationContext;
    /**
     * Holds the key of the last successful registration, together with its expiry.
     */
    private final DatabaseHelper cache;
    /**
     * Passed unchanged to setSubscribed on every registration request.
     */
    private final boolean sandbox;
    private final SubscriptionService deviceTokenApi;
    private final UserSessionService userService;

    /**
     * Null values for the four object arguments throw from the Intrinsics checks; z is stored as
     * sandbox.
     */
    public DeviceTokenRegistrar(Context context, SubscriptionService subscriptionService, UserSessionService userSessionService, boolean z, DatabaseHelper databaseHelper) {
        Intrinsics.checkNotNullParameter(context, "applicationContext");
        Intrinsics.checkNotNullParameter(subscriptionService, "deviceTokenAPI");
        Intrinsics.checkNotNullParameter(userSessionService, "userService");
        Intrinsics.checkNotNullParameter(databaseHelper, "cache");
        this.applicationContext = context;
        this.deviceTokenApi = subscriptionService;
        this.userService = userSessionService;
        this.sandbox = z;
        this.cache = databaseHelper;
    }

    /**
     * Each of these static entry points forwards its arguments unchanged to the private Impl
     * method of the same purpose.
     */
    public static SingleSource checkRegistration(DeviceTokenRegistrar registrar, UserId userId, String s) {
        return checkRegistrationImpl(registrar, userId, s);
    }

    public static void emitTaskResult(SingleEmitter emitter, Task task) {
        emitTaskResultImpl(emitter, task);
    }

    public static void requestToken(SingleEmitter emitter) {
        requestTokenImpl(emitter);
    }

    public static void processFetchedToken(DeviceTokenRegistrar registrar, boolean force, UserId userId, Task task) {
        processFetchedTokenImpl(registrar, force, userId, task);
    }

    public static void onRegistrationResult(DeviceTokenRegistrar registrar, UserId userId, String fcmToken, ApiResult apiResult) {
        onRegistrationResultImpl(registrar, userId, fcmToken, apiResult);
    }

    /**
     * Single built from DefaultSubscriber.INSTANCE; observeState flatMaps the token it emits into
     * the subscription check.
     */
    private final Single<String> emitDeviceToken() {
        Single observable = Single.create(DefaultSubscriber.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(observable, "create { emitter ->\n    \u2026              }\n        }");
        return observable;
    }

    /**
     * An empty token, such as the one emitTaskResultImpl emits on failure, is answered locally
     * with an error result instead of calling isSubscribed; a non-empty token queries the API for
     * this user.
     */
    private static final SingleSource checkRegistrationImpl(DeviceTokenRegistrar registrar, UserId userId, String s) {
        Intrinsics.checkNotNullParameter(registrar, "this$0");
        Intrinsics.checkNotNullParameter(userId, "$userId");
        Intrinsics.checkNotNullExpressionValue(s, "s");
        if (s.length() > 0) {
            return registrar.deviceTokenApi.isSubscribed(userId, s);
        }
        return Single.just(ApiResult.Companion.error(new GalteviaUnexpectedErrorException(null, null)));
    }

    private static final void requestTokenImpl(SingleEmitter emitter) {
        // The token request runs asynchronously; TaskCompleteListener receives the completed Task
        // together with this emitter.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TaskCompleteListener(emitter));
    }

    /**
     * Never signals an error: an unsuccessful task, a null result and a RuntimeExecutionException
     * from getResult all emit the empty string, which checkRegistrationImpl turns into an error
     * result.
     */
    private static final void emitTaskResultImpl(SingleEmitter emitter, Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        try {
            if (task.isSuccessful() && task.getResult() != null) {
                emitter.onSuccess(task.getResult());
            } else {
                emitter.onSuccess("");
            }
        } catch (RuntimeExecutionException e) {
            Timber.e(e);
            emitter.onSuccess("");
        }
    }

    // Key of the last registration; a change in any part causes the token to be sent again
    private final String buildTokenKey(UserId userId, String str) {
        // The seven parts are joined by underscores with a "_v4" suffix. For example, user "u1"
        // and token "t" with locale en_US, SDK 33 and a 24-hour clock give
        // "u1_t_3.27.0_227_en_US_33_true_v4".
        Object[] arr = new Object[7];
        arr[0] = userId.getId();
        arr[1] = str;
        arr[2] = "3.27.0";
        arr[3] = Integer.valueOf(227);
        arr[4] = Locale.getDefault().toString();
        arr[5] = String.valueOf(Build.VERSION.SDK_INT);
        arr[6] = Boolean.toString(DateFormat.is24HourFormat(applicationContext));
        // Locale.US fixes how the arguments are formatted whatever the default locale is, while
        // the default locale itself is still one of the parts.
        String key = String.format(Locale.US, "%s_%s_%s_%s_%s_%s_%s_v4", Arrays.copyOf(arr, 7));
        Intrinsics.checkNotNullExpressionValue(key, "java.lang.String.format(locale, format, *args)");
        return key;
    }

    /**
     * A cached entry that is missing, expired, not a String or unreadable counts as absent.
     * setSubscribed then runs on the IO scheduler only when force is set or the freshly built key
     * differs from the cached one.
     */
    @SuppressLint("CheckResult")
    private final void sendDeviceTokenToServer(String fcmToken, boolean force, UserId userId) {
        String cur;
        try {
            Expirable lastsenttoken = cache.get("last_sent_devicetoken", Expirable.class);
            if (lastsenttoken != null && !lastsenttoken.isExpired() && lastsenttoken.getObject() instanceof String) {
                cur = (String) lastsenttoken.getObject();
            } else {
                cur = null;
            }
        } catch (GalteviaCachingException e) {
            Timber.e(e, "sendDeviceToken");
            cur = null;
        }
        // A null cur never equals the built key, so an empty or expired cache always triggers a
        // send.
        if (force || !Intrinsics.areEqual(buildTokenKey(userId, fcmToken), cur)) {
            int sdkInt = Build.VERSION.SDK_INT;
            boolean is24HourFormat = DateFormat.is24HourFormat(applicationContext);
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
            // The result goes to UserResultConsumer along with the same user and token that were
            // sent, so the key it may store matches this request.
            deviceTokenApi.setSubscribed(userId, fcmToken, sdkInt, is24HourFormat, sandbox, locale)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new UserResultConsumer(this, userId, fcmToken));
        }
    }

    /**
     * component2 is the Boolean payload. Only an explicit true stores the key, so false, null or
     * an error result leaves the cache unchanged and the next call sends again.
     */
    private static final void onRegistrationResultImpl(DeviceTokenRegistrar registrar, UserId userId, String fcmToken, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(registrar, "this$0");
        Intrinsics.checkNotNullParameter(userId, "$userId");
        Intrinsics.checkNotNullParameter(fcmToken, "$fcmToken");
        Boolean success = (Boolean) apiResult.component2();
        if (success != null && success) {
            registrar.storeSentDeviceToken(userId, fcmToken);
        }
    }

    /**
     * Handles a completed token fetch. A null result is ignored, and a failed task throws
     * RuntimeExecutionException from getResult, which is only logged. Otherwise the token goes to
     * sendDeviceTokenToServer with the given force flag.
     */
    private static final void processFetchedTokenImpl(DeviceTokenRegistrar registrar, boolean force, UserId userId, Task task) {
        Intrinsics.checkNotNullParameter(registrar, "this$0");
        Intrinsics.checkNotNullParameter(userId, "$userId");
        Intrinsics.checkNotNullParameter(task, "task");
        try {
            if (task.getResult() == null) {
                return;
            }
            String token = (String) task.getResult();
            Intrinsics.checkNotNullExpressionValue(token, "currentDeviceToken");
            registrar.sendDeviceTokenToServer(token, force, userId);
        } catch (RuntimeExecutionException e) {
            Timber.e(e);
        }
    }

    /**
     * Synchronized on this, so that concurrent success callbacks on this instance do not
     * interleave their cache writes; the key is rebuilt here from the current device settings.
     */
    private final void storeSentDeviceToken(UserId userId, String str) {
        synchronized (this) {
            try {
                // the stored key expires after four days
                Expirable expirable = new Expirable<>(buildTokenKey(userId, str), System.currentTimeMillis() + 345600000L);
                cache.put("last_sent_devicetoken", expirable);
            } catch (GalteviaCachingException e) {
                Timber.e(e, "setSentDeviceToken");
            }
        }
    }

    /**
     * When logged out, it reports success with false without contacting Firebase or the API; when
     * logged in, it fetches the token and checks its subscription for the current user.
     */
    @Override
    public Single<ApiResult<Boolean>> observeState() {
        if (userService.isLoggedIn()) {
            UserId userId = userService.getUserId();
            Single result = emitDeviceToken().flatMap(new UserLookupFunction(this, userId));
            Intrinsics.checkNotNullExpressionValue(result, "emitDeviceToken()\n      \u2026  }\n                    }");
            return result;
        }
        Single notRegistered = Single.just(ApiResult.Companion.success(new ApiTimeData(), Boolean.FALSE));
        Intrinsics.checkNotNullExpressionValue(notRegistered, "just(ApiResult.success(ApiTimeData(), false))");
        return notRegistered;
    }

    @Override
    public void setState(boolean z) {
        if (userService.isLoggedIn()) {
            UserId userId = userService.getUserId();
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new UserLoginCompleteListener(this, z, userId));
        }
    }

    /**
     * Uses the caller's token instead of fetching one. z is passed as force, so true resends even
     * when the cached key matches.
     */
    @Override
    @SuppressLint("CheckResult")
    public void setNamedState(String fcmToken, boolean z) {
        Intrinsics.checkNotNullParameter(fcmToken, "fcmToken");
        if (userService.isLoggedIn()) {
            sendDeviceTokenToServer(fcmToken, z, userService.getUserId());
        }
    }

    /**
     * Holds no state, and init has an empty body.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void init() {
        }
    }
}
