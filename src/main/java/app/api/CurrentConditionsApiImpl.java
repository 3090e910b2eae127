/*
 * Fetches current weather conditions for one spot or for many over HTTP and turns the JSON array
 * reply into CurrentConditions objects. Both public methods build a path with UrlBuilder and pass
 * the HttpQuery.get stream to a BodyParser whose parseBody hook calls parseConditionsList. The
 * single-spot path adds a check that exactly one entry came back. The two parsers are anonymous
 * BodyParser subclasses, created once in the constructor and reused for every call.
 */
package app.api;

import app.spot.WeatherDataParser;
import app.util.StringUtils;
import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.CurrentConditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import json.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.core.Observable;

public final class CurrentConditionsApiImpl implements CurrentConditionsSource {
  private final BodyParser<CurrentConditions> conditionsMapper;

  private final BodyParser<Collection<CurrentConditions>> conditionsCollectionMapper;

  private final HttpQuery httpQuery;

  /**
   * Constructs a new {@link CurrentConditionsApiImpl} object.
   */
  public CurrentConditionsApiImpl(HttpQuery httpQuery) {
    super();
    this.httpQuery = httpQuery;
    conditionsCollectionMapper =
        new BodyParser<Collection<CurrentConditions>>() {
          @Override
          protected Collection<CurrentConditions> parseBody(
              String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
            return parseConditionsList(body, apiTimeData);
          }
        };

    conditionsMapper =
        new BodyParser<CurrentConditions>() {
          @Override
          protected CurrentConditions parseBody(String body, ApiTimeData apiTimeData)
              throws GalteviaJSONParsingException {
            return parseSingleConditions(body, apiTimeData);
          }
        };
  }

  @Override
  public Observable<ApiResult<Collection<CurrentConditions>>> getCurrentConditionsList(
      Collection<String> spotIds, SourceTag sourcetag) {
    // An empty id list skips the network call and emits one successful result holding a fresh
    // ApiTimeData and an empty list.
    if (spotIds.isEmpty()) {
      return Observable.just(ApiResult.Companion.success(new ApiTimeData(), new ArrayList<>()));
    }
    // The ids are joined and encoded into one path segment, and limit is set to the id count, so
    // for three ids the server is asked for at most three entries.
    String url =
        UrlBuilder.INSTANCE.formatPath(
            "currentconditions/%s/?limit=%d&source=%s",
            UrlBuilder.INSTANCE.encodeQueryValue(UrlBuilder.INSTANCE.joinSpotIds(spotIds)),
            spotIds.size(),
            sourcetag.toString());
    return conditionsCollectionMapper.mapObservable(httpQuery.get(url)).toObservable();
  }

  @Override
  public Observable<ApiResult<CurrentConditions>> getCurrentConditions(
      String spotId, SourceTag sourcetag) {
    String url =
        UrlBuilder.INSTANCE.formatPath(
            "currentconditions/%s/?limit=%d&source=%s",
            UrlBuilder.INSTANCE.encodeQueryValue(spotId), 1, sourcetag.toString());
    return conditionsMapper.mapObservable(httpQuery.get(url)).toObservable();
  }

  private CurrentConditions parseSingleConditions(String body, ApiTimeData apiTimeData)
      throws GalteviaJSONParsingException {
    // Reuses the list parser, so a reply for a single spot is still read as a JSON array.
    List<CurrentConditions> conditions = parseConditionsList(body, apiTimeData);
    // Zero entries or more than one entry is treated as a parse error rather than picking the
    // first entry.
    if (conditions.size() == 1) {
      return conditions.get(0);
    } else {
      throw new GalteviaJSONParsingException("CCA-02");
    }
  }

  private List<CurrentConditions> parseConditionsList(
      String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
    List<CurrentConditions> currentConditions = new ArrayList<>();
    JSONArray currentConditionsReport = JsonParser.INSTANCE.parseArray(body);
    // Each element must be an object with string fields id and tp; the first missing one aborts
    // the whole parse with an exception naming that field, so no partial list is returned.
    for (int i = 0, sz = currentConditionsReport.length(); i < sz; i++) {

      JSONObject object;
      try {
        object = currentConditionsReport.getJSONObject(i);
      } catch (JSONException e) {
        throw new GalteviaJSONParsingException("CCA-01", "arr", e);
      }

      String id;
      try {
        id = object.getString("id");
      } catch (JSONException e) {
        throw new GalteviaJSONParsingException("CCA-01", "id", e);
      }

      String spotType;
      try {
        spotType = object.getString("tp");
      } catch (JSONException e) {
        throw new GalteviaJSONParsingException("CCA-01", "tp", e);
      }

      // Comparing tp case-insensitively with r sets the boolean third argument; the weather values
      // come from WeatherDataParser reading the same object, and every entry shares the request's
      // ApiTimeData.
      currentConditions.add(
          new CurrentConditions(
              id,
              WeatherDataParser.INSTANCE.fromJson(object),
              StringUtils.INSTANCE.equalsIgnoreCase(spotType, "r"),
              apiTimeData,
              false));
    }
    return currentConditions;
  }

  public static final class Companion {
    private Companion() {}
  }
}
