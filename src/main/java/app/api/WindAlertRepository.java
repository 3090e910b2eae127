/*
 * Loads a user's wind alerts. An id equal to the INVALID user short-circuits to an immediate
 * successful empty result, with no request made. Otherwise it GETs users/<id>/alerts and maps the
 * body with a fresh WindAlertParser through BodyParser's Single path.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.UserId;
import com.galtevia.data.WindAlert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.core.Single;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class WindAlertRepository implements WindAlertSource {

    static {
        new Companion(null);
    }
    private final HttpQuery httpQuery;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public WindAlertRepository(HttpQuery httpQuery) {
        Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
        this.httpQuery = httpQuery;
    }

    @Override
    public Single<ApiResult<List<WindAlert>>> fetchWindAlerts(UserId userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Single just;
        if (Intrinsics.areEqual(userId, UserId.Companion.getINVALID())) {
            // The empty result carries a newly constructed ApiTimeData, as there is no response to
            // take one from.
            just = Single.just(ApiResult.Companion.success(new ApiTimeData(), new ArrayList()));
            Intrinsics.checkNotNullExpressionValue(just, "just(ApiResult.success(A\u2026TimeData(), ArrayList()))");
            return just;
        }
        BodyParser parser = new WindAlertParser();
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Object[] formatArgs = new Object[1];
        formatArgs[0] = userId.getId();
        // Locale.US keeps the path formatting independent of the device locale. The id is inserted
        // through %s, so its string form is used.
        String format = String.format(Locale.US, "users/%s/alerts", Arrays.copyOf(formatArgs, formatArgs.length));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
        return parser.mapObservable(httpQuery.get(format));
    }
}
