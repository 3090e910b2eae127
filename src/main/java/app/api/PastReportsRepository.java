/*
 * Fetches a spot's past weather reports over a streaming HTTP query and turns each response body
 * into PastReportsData. Each emission of httpQuery.stream passes through an anonymous BodyParser
 * whose parseBody calls back into parseReports via the static parseReportsFor bridge. Parsed
 * results are then folded with scan, so subscribers receive the first result unchanged and
 * afterwards the running merge of every response so far. getPastReports picks between a window
 * starting at a given time and the last 24 hours.
 */
package app.api;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.PastReportsData;
import com.galtevia.data.WeatherData;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;

import app.spot.WeatherDataParser;
import json.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PastReportsRepository implements PastReportsApi {

    private final HttpQuery httpQuery;
    private final BodyParser<PastReportsData> parser;

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public PastReportsRepository(HttpQuery httpQuery) {
        this.httpQuery = httpQuery;
        this.parser = new BodyParser<PastReportsData>() {
            @Override // app.api.ApiResultMapper
            protected PastReportsData parseBody(String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
                return PastReportsRepository.parseReportsFor(PastReportsRepository.this, body, apiTimeData);
            }
        };
    }

    /**
     * Static entry point for ReportsMergeFunction; the accumulated result is the receiver of merge
     * and the new emission is its argument.
     */
    public static ApiResult mergeResults(ApiResult older, ApiResult newer) {
        return mergeNewer(older, newer);
    }

    /**
     * Static bridge that lets the anonymous parser reach the private parseReports of the enclosing
     * repository.
     */
    public static final PastReportsData parseReportsFor(PastReportsRepository repository, String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
        return repository.parseReports(body, apiTimeData);
    }

    private final Observable<ApiResult<PastReportsData>> fetchReports(String spotId, String timespan) {
        UrlBuilder urlBuilder = UrlBuilder.INSTANCE;
        // The spot id is query-encoded before it is placed into the path, while timespan is
        // inserted as given, so callers must pass it already in URL-safe form.
        String url = urlBuilder.formatPath("spots/%s/reports/?limit=-1&timespan=%s&step=10m", urlBuilder.encodeQueryValue(spotId), timespan);
        // each newly emitted result is merged into the previous one
        Observable<ApiResult<PastReportsData>> reports = parser.mapFlowable(httpQuery.stream(url)).scan(ReportsMergeFunction.instance);
        return reports;
    }

    private static final ApiResult mergeNewer(ApiResult older, ApiResult newer) {
        return older.merge(newer);
    }

    private final PastReportsData parseReports(String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
        JSONArray answer = JsonParser.INSTANCE.parseArray(body);
        // Capacity is sized to the array length; reports that get filtered out below leave that
        // space unused.
        ArrayList data = new ArrayList(answer.length());
        int size = answer.length();
        // An empty array skips the loop and yields PastReportsData with an empty list.
        if (size > 0) {
            int i = 0;
            do {
                // i2 keeps the index of the current element before i advances, so the loop reads
                // indexes 0 through size minus 1.
                int i2 = i;
                i++;
                JSONObject jsonObject;
                try {
                    jsonObject = answer.getJSONObject(i2);
                } catch (JSONException cause) {
                    // The failing index is carried in the message, for example a malformed third
                    // element gives "R2" under code "PRA-01".
                    GalteviaJSONParsingException galteviaJSONParsingException = new GalteviaJSONParsingException("PRA-01", "R" + i2, cause);
                    throw galteviaJSONParsingException;
                }
                WeatherData parsePastReport = WeatherDataParser.INSTANCE.fromJson(jsonObject);
                // Reports whose UTC date parses as 0 are dropped rather than kept with an empty
                // timestamp.
                if (parsePastReport.getDateUTC() != 0) {
                    data.add(parsePastReport);
                }
            } while (i < size);
        }
        return new PastReportsData(data, apiTimeData);
    }

    @Override
    public Observable<ApiResult<PastReportsData>> getPastReports(String spotId, long since) {
        // a positive start time requests the day following it, otherwise the last 24 hours
        return since > 0L ? fetchReports(spotId, Rfc3339Utils.instance.formatDateTimeMinutes(since) + "/PT23H59M59S") : getRecentReports(spotId);
    }

    /**
     * Requests the fixed "last24h" window through the same streaming, parsing and merging path as
     * a timed request.
     */
    public Observable<ApiResult<PastReportsData>> getRecentReports(String spotId) {
        return fetchReports(spotId, "last24h");
    }

}
