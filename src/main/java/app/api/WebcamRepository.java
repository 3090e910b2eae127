/*
 * Fetches webcams near a position. fetchWebcams builds a nearby-webcams query from latitude,
 * longitude and the current language and sends it through HttpQuery. It hands the resulting Single
 * to an anonymous BodyParser whose parseBody delegates to parseWebcams. parseWebcams reads a JSON
 * array and builds one WebcamInfo per element, in array order. It wraps any failure in a parsing
 * exception, so BodyParser turns it into an error result.
 */
package app.api;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.Position;
import com.galtevia.data.WebcamInfo;

import java.util.ArrayList;
import java.util.List;

import json.JsonParser;
import org.json.JSONArray;
import org.json.JSONObject;
import io.reactivex.rxjava3.core.Single;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WebcamRepository implements WebcamSource {

    static {
        new Companion(null);
    }
    private final HttpQuery httpQuery;
    private final BodyParser<List<? extends WebcamInfo>> webcamParser;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public WebcamRepository(HttpQuery httpQuery) {
        Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
        this.httpQuery = httpQuery;
        // The anonymous parser ignores apiTimeData; the result depends only on the body text.
        this.webcamParser = new BodyParser<List<? extends WebcamInfo>>() {
            @Override
            protected List<WebcamInfo> parseBody(String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
                Intrinsics.checkNotNullParameter(body, "body");
                Intrinsics.checkNotNullParameter(apiTimeData, "apiTimeData");
                return parseWebcams(body);
            }
        };
    }

    @Override
    public Single<ApiResult<List<WebcamInfo>>> fetchWebcams(Position position) {
        Intrinsics.checkNotNullParameter(position, "position");
        UrlBuilder urlBuilder = UrlBuilder.INSTANCE;
        // Latitude and longitude are stringified with String.valueOf and then URL-encoded before
        // substitution. The language value goes into the path as returned.
        return (Single<ApiResult<List<WebcamInfo>>>) (Single) webcamParser.mapObservable(this.httpQuery.get(UrlBuilder.INSTANCE.formatPath("nearby/webcams/?lat=%s&lon=%s&lang=%s", urlBuilder.encodeQueryValue(String.valueOf(position.getLatitude())), urlBuilder.encodeQueryValue(String.valueOf(position.getLongitude())), LanguageProvider.INSTANCE.currentLanguage())));
    }

    public final List<WebcamInfo> parseWebcams(String body) throws GalteviaJSONParsingException {
        Intrinsics.checkNotNullParameter(body, "body");
        try {
            JSONArray answer = JsonParser.INSTANCE.parseArray(body);
            List<WebcamInfo> webcamData = new ArrayList<>();
            int length = answer.length();
            // The length check before the do-while stops an empty array from reading index 0. An
            // empty array yields an empty list.
            if (length > 0) {
                int nextIndex = 0;
                do {
                    int index = nextIndex;
                    nextIndex++;
                    WebcamInfo.Companion companion = WebcamInfo.Companion;
                    JSONObject webcamJson = answer.getJSONObject(index);
                    Intrinsics.checkNotNullExpressionValue(webcamJson, "answer.getJSONObject(i)");
                    webcamData.add(companion.fromJson(webcamJson));
                } while (nextIndex < length);
            }
            return webcamData;
        } catch (Exception e) {
            throw new GalteviaJSONParsingException("WCA_1", e);
        }
    }
}
