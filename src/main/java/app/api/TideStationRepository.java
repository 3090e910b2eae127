/*
 * Fetches tide stations near a spot. getNearbyTideStations builds a URL from the encoded spot id
 * and the current language, then streams responses from httpQuery. Each body is parsed by
 * tideStationParser, which calls parseTideStations, and successive results are merged with scan.
 */
package app.api;

import json.JsonParser;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.NearbyTideStation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.core.Observable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TideStationRepository implements NearbyTideStationApi {

  private static final Companion Companion = new Companion(null);
  private final HttpQuery httpQuery;
  private final BodyParser<List<? extends NearbyTideStation>> tideStationParser;

  public TideStationRepository(HttpQuery httpQuery) {
    Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
    this.httpQuery = httpQuery;

    this.tideStationParser = new BodyParser<List<? extends NearbyTideStation>>() {
      @Override
      protected List<NearbyTideStation> parseBody(String body, ApiTimeData apiTimeData)
              throws GalteviaJSONParsingException {
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(apiTimeData, "apiTimeData");
        return TideStationRepository.this.parseTideStations(body);
      }
    };

  }

  /**
   * Static helper returning result.merge(newer), so result must not be null.
   */
  public static ApiResult mergeResults(ApiResult result, ApiResult newer) {
    return mergeNewer(result, newer);
  }

  private static final ApiResult mergeNewer(ApiResult result, ApiResult newer) {
    return result.merge(newer);
  }

  /**
   * Reads a JSON array and converts each element, in array order, with
   * NearbyTideStation.Companion.fromJson; an empty array gives an empty list.
   */
  public final List<NearbyTideStation> parseTideStations(String body) throws GalteviaJSONParsingException {
    Intrinsics.checkNotNullParameter(body, "body");
    try {
      JSONArray tideStationArray = JsonParser.INSTANCE.parseArray(body);

      List<NearbyTideStation> tideStations = new ArrayList<>();

      int length = tideStationArray.length();
      if (length > 0) {
        int n = 0;
        do {
          int i = n++;
          NearbyTideStation.Companion stationFactory = NearbyTideStation.Companion;
          JSONObject jsonObject = tideStationArray.getJSONObject(i);
          Intrinsics.checkNotNullExpressionValue(jsonObject, "answer.getJSONObject(i)");
          NearbyTideStation station = stationFactory.fromJson(jsonObject);
          tideStations.add(station);
        } while (n < length);
      }
      return tideStations;

    } catch (JSONException e) {
      // Any JSONException inside the try, such as one from a non-object element, ends the parse
      // with code TIA_1 and returns no partial list.
      throw new GalteviaJSONParsingException("TIA_1", e);
    }

  }

  @Override
  public Observable<ApiResult<List<NearbyTideStation>>> getNearbyTideStations(String spotId) {
    Intrinsics.checkNotNullParameter(spotId, "spotId");
    // Both values go through %s, and the spot id is URL-encoded first, so "a b" becomes a%20b.
    String url = UrlBuilder.INSTANCE.formatPath("/nearby/tidestations?spot_id=%s&lang=%s", UrlBuilder.INSTANCE.encodeQueryValue(spotId), LanguageProvider.INSTANCE.currentLanguage());
    // scan passes the first result through and merges each later one into the running result, so
    // subscribers see cumulative station data.
    Observable map = tideStationParser.mapFlowable(httpQuery.stream(url)).scan(UserIdResultMerger.INSTANCE);
    Intrinsics.checkNotNullExpressionValue(map, "forecastDataMapper.mapGe\u2026wer -> obj.merge(newer) }");
    return map;
  }

  /**
   * Holds no members; the marker constructor only forwards to the private one.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
