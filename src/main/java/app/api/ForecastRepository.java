/*
 * Fetches forecast entries for a spot and turns each HTTP body into ForecastData. getForecast
 * builds the URL from the forecast model and the spot id. It asks httpQuery for responses newer
 * than a time taken from forecastLastUpdateStore, and runs each one through forecastParser, whose
 * parseBody calls parseForecastJson. It then folds the results together with scan, so each
 * emission merges the newer result into the one built so far.
 */
package app.api;

import app.forecast.ForecastModelStore;
import json.JsonParser;
import app.spot.WeatherDataParser;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;
import com.galtevia.data.WeatherData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ForecastRepository implements ForecastSource {

  private static final Companion Companion = new Companion(null);
  private final HttpQuery httpQuery;
  private final ForecastModelStore forecastLastUpdateStore;
  private final BodyParser<ForecastData> forecastParser;

  public ForecastRepository(HttpQuery httpQuery, ForecastModelStore forecastLastUpdateStore) {
    Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
    Intrinsics.checkNotNullParameter(forecastLastUpdateStore, "forecastLastUpdateStore");
    this.httpQuery = httpQuery;
    this.forecastLastUpdateStore = forecastLastUpdateStore;

    // Anonymous parser that hands each body and its time data to parseForecastJson of the
    // enclosing instance.
    this.forecastParser = new BodyParser<ForecastData>() {
      @Override
      protected ForecastData parseBody(String body, ApiTimeData apiTimeData)
          throws GalteviaJSONParsingException {
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(apiTimeData, "apiTimeData");
        return ForecastRepository.this.parseForecastJson(body, apiTimeData);
      }
    };
  }

  /**
   * Static helper that returns result.merge(newer), so result must not be null.
   */
  public static ApiResult mergeResults(ApiResult result, ApiResult newer) {
    return mergeNewer(result, newer);
  }

  private static final ApiResult mergeNewer(ApiResult result, ApiResult newer) {
    return result.merge(newer);
  }

  /**
   * Expects a JSON array of forecast objects and reads each one through WeatherDataParser, keeping
   * or dropping it by the filter below. Three entries where one has a NaN wind speed give a
   * ForecastData holding two forecasts.
   */
  private final ForecastData parseForecastJson(String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
    JSONArray forecastItems = JsonParser.INSTANCE.parseArray(body);

    ForecastData forecastData = new ForecastData(apiTimeData, forecastItems.length());

    int length = forecastItems.length();
    if (length > 0) {
      int n = 0;
      do {
        int i = n++;
        JSONObject jsonObject;
        try {
          jsonObject = forecastItems.getJSONObject(i);
          Intrinsics.checkNotNullExpressionValue(jsonObject, "answer.getJSONObject(i)");
        } catch (JSONException e) {
          // A non-object element stops the whole parse, and the error carries the failing index as
          // a string, for example "2" for the third element.
          throw new GalteviaJSONParsingException("FA-01", String.valueOf(i), e);
        }
        WeatherData data = WeatherDataParser.INSTANCE.fromJson(jsonObject);
        // entries without a date or wind speed are skipped
        if (data.getDateUTC() != 0L && !Float.isNaN(data.getWindSpeed())) {
          forecastData.addForecast(data);
        }
      } while (n < length);
    }
    return forecastData;
  }

  @Override
  public Observable<ApiResult<ForecastData>> getForecast(Spot spot, ForecastModel forecastModel) {
    Intrinsics.checkNotNullParameter(spot, "spot");
    Intrinsics.checkNotNullParameter(forecastModel, "forecastModel");
    // Only ForecastModel.SFC selects the superforecasts path; every other model uses forecasts,
    // and both send limit=-1.
    String format = forecastModel == ForecastModel.SFC ? "spots/%s/superforecasts/?limit=-1" : "spots/%s/forecasts/?limit=-1";
    String url = UrlBuilder.INSTANCE.formatPath(format, UrlBuilder.INSTANCE.encodeQueryValue(spot.getSpotId()));
    // five minutes before the last stored update
    long updatedAfter = forecastLastUpdateStore.lastStoredTime(forecastModel) - 300000L;

    // scan emits the first parsed result unchanged and then each later result merged into the
    // running one, so subscribers receive cumulative data rather than single responses.
    Observable<ApiResult<ForecastData>> forecast =
        forecastParser.mapFlowable(httpQuery.streamFrom(url, updatedAfter)).scan(ApiResultMerger.INSTANCE);
    Intrinsics.checkNotNullExpressionValue(forecast, "forecastDataMapper.mapGe\u2026wer -> obj.merge(newer) }");
    return forecast;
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
