package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.UserId;
import com.galtevia.data.WindAlert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Loads the wind alerts of one user.
 */
public final class WindAlertRepository implements WindAlertSource {

    static {
        new Companion(null);
    }
    private final HttpQuery httpQuery;

    public static final class Companion {
        private Companion() {
        }

        public Companion(aa.g_2 marker) {
            this();
        }
    }

    public WindAlertRepository(HttpQuery httpQuery) {
        aa.l_2.e(httpQuery, "httpQuery");
        this.httpQuery = httpQuery;
    }

    @Override
    public t8.l_2<ApiResult<List<WindAlert>>> fetchWindAlerts(UserId userId) {
        aa.l_2.e(userId, "userId");
        t8.l_2 just;
        // The INVALID user gets an immediate empty success and no request is made.
        if (aa.l_2.a(userId, UserId.Companion.getINVALID())) {
            just = t8.l_2.l(ApiResult.Companion.success(new ApiTimeData(), new ArrayList()));
            aa.l_2.d(just, "just(ApiResult.success(A\u2026TimeData(), ArrayList()))");
            return just;
        }
        BodyParser parser = new WindAlertParser();
        aa.t_2 stringCompanion = aa.t_2.a;
        Object[] formatArgs = new Object[1];
        formatArgs[0] = userId.getId();
        // A fixed Locale.US keeps the path independent of the device locale.
        String format = String.format(Locale.US, "users/%s/alerts", Arrays.copyOf(formatArgs, formatArgs.length));
        aa.l_2.d(format, "java.lang.String.format(locale, format, *args)");
        return parser.mapObservable(httpQuery.get(format));
    }
}
