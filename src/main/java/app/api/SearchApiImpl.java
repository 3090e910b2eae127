/*
 * Runs searches by building request paths with UrlBuilder, fetching them through HttpQuery.get and
 * parsing the JSON reply inside a BodyParser's parseBody hook. Autocomplete creates a new parser
 * per call so the query text can be stored in the result, while bounding-box search reuses one
 * parser built in the constructor. Both paths carry the current language from LanguageProvider.
 * Parsing turns spot, place, region and cluster JSON into data objects that share the request's
 * ApiTimeData, and JSON errors surface as a parsing exception with a code per failure site.
 */
package app.api;

import app.spot.SpotParser;
import com.galtevia.api.data.AutoCompleteSearchResult;
import com.galtevia.api.data.BoundingBoxSearchResult;
import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.BoundingBox;
import com.galtevia.data.Cluster;
import com.galtevia.data.Place;
import com.galtevia.data.Position;
import com.galtevia.data.Region;
import com.galtevia.data.Spot;
import com.galtevia.data.ZoomBoundingBox;

import java.util.ArrayList;
import java.util.List;

import json.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public final class SearchApiImpl implements SearchApi {
  private final BodyParser<BoundingBoxSearchResult> boundingBoxMapper;

  private final HttpQuery httpQuery;

  /**
   * Constructs a new {@link SearchApiImpl} object.
   */
  public SearchApiImpl(HttpQuery httpQuery) {
    super();
    this.httpQuery = httpQuery;
    boundingBoxMapper =
        new BodyParser<BoundingBoxSearchResult>() {
          @Override
          protected BoundingBoxSearchResult parseBody(String body, ApiTimeData apiTimeData)
              throws GalteviaJSONParsingException {
            return buildBoundingBoxResult(body, apiTimeData);
          }
        };
  }

  @Override
  public Observable<ApiResult<AutoCompleteSearchResult>> searchByQuery(final String query) {
    UrlBuilder urlBuilder = UrlBuilder.INSTANCE;

    String url =
        urlBuilder.formatPath(
            "search/autocomplete/%s/?limit=-1&lang=%s",
            urlBuilder.encodeQueryValue(query), LanguageProvider.INSTANCE.currentLanguage());
    // A fresh anonymous parser is needed for each call because it captures query, which
    // buildAutoCompleteResult copies into the result.
    return new BodyParser<AutoCompleteSearchResult>() {
          @Override
          protected AutoCompleteSearchResult parseBody(String body, ApiTimeData apiTimeData)
              throws GalteviaJSONParsingException {
            return buildAutoCompleteResult(body, apiTimeData, query);
          }
        }
        .mapObservable(httpQuery.get(url))
        .toObservable();
  }

  private AutoCompleteSearchResult buildAutoCompleteResult(
      String body, ApiTimeData apiTimeData, String query) throws GalteviaJSONParsingException {
    try {
      JSONObject resultsJson = JsonParser.INSTANCE.parseObject(body);
      // All four arrays under suggestions must be present; a missing one throws JSONException,
      // which becomes a single parse exception for the whole reply.
      JSONObject suggestions = resultsJson.getJSONObject("suggestions");
      JSONArray spotJsonArray = suggestions.getJSONArray("spot");
      JSONArray countryJsonArray = suggestions.getJSONArray("country");
      JSONArray regionJsonArray = suggestions.getJSONArray("region");
      JSONArray locationJsonArray = suggestions.getJSONArray("location");
      List<Spot> spots = parseSpots(spotJsonArray, apiTimeData);
      List<Place> places = parsePlaces(locationJsonArray, apiTimeData);
      List<Region> regions = parseRegions(regionJsonArray, apiTimeData);
      // Countries use the same JSON shape as regions, so both go through parseRegions.
      List<Region> countries = parseRegions(countryJsonArray, apiTimeData);
      return new AutoCompleteSearchResult(spots, places, regions, countries, apiTimeData, query);
    } catch (JSONException e) {
      throw new GalteviaJSONParsingException("SA-01", e);
    }
  }

  private BoundingBoxSearchResult buildBoundingBoxResult(String body, ApiTimeData apiTimeData)
      throws GalteviaJSONParsingException {
    try {
      JSONArray mapResultJson = JsonParser.INSTANCE.parseArray(body);
      List<Cluster> clusters = new ArrayList<>();
      List<Spot> spots = new ArrayList<>();
      for (int i = 0, anz = mapResultJson.length(); i < anz; i++) {
        JSONObject jsonObject = mapResultJson.getJSONObject(i);
        String type = jsonObject.getString("tp");
        // Entries typed f or w are parsed as spots; any other type is read as a cluster.
        if ("f".equals(type) || "w".equals(type)) {
          Spot spot = SpotParser.INSTANCE.parseSpot(jsonObject, apiTimeData);
          spots.add(spot);
        } else {
          // All cluster fields are read before the null check, so an entry with missing fields
          // fails the whole parse even when its type maps to null, while a complete entry whose
          // type maps to null is dropped.
          Cluster.ClusterType clusterType = Cluster.ClusterType.Companion.getInstance(type);
          String id = jsonObject.getString("id");
          String name = jsonObject.getString("n");
          double lat = jsonObject.getDouble("lat");
          double lon = jsonObject.getDouble("lon");
          int number = jsonObject.getInt("num");
          if (clusterType != null) {
            clusters.add(new Cluster(id, name, new Position(lat, lon), number, clusterType, apiTimeData));
          }
        }
      }
      return new BoundingBoxSearchResult(spots, clusters, apiTimeData);
    } catch (ClassCastException e) {
      throw new GalteviaJSONParsingException("SA-02", e);
    } catch (JSONException e) {
      throw new GalteviaJSONParsingException("SA-03", e);
    }
  }

  private List<Place> parsePlaces(JSONArray placeJsonArray, ApiTimeData apiTimeData)
      throws JSONException {
    // Presized to the array length; every element must be an object with all seven fields or the
    // whole call throws.
    List<Place> places = new ArrayList<>(placeJsonArray.length());

    for (int i = 0, anz = placeJsonArray.length(); i < anz; i++) {
      JSONObject placeJson = placeJsonArray.getJSONObject(i);

      String id = placeJson.getString("id");
      String name = placeJson.getString("n");
      String country = placeJson.getString("c");
      String region = placeJson.getString("r");
      double lat = placeJson.getDouble("lat");
      double lon = placeJson.getDouble("lon");
      // The num field is passed on as the display priority.
      int displayPriority = placeJson.getInt("num");

      places.add(
          new Place(
              id,
              name,
              new Position(lat, lon),
              country,
              region,
              displayPriority,
              apiTimeData));
    }

    return places;
  }

  private List<Region> parseRegions(JSONArray regionJsonArray, ApiTimeData apiTimeData)
      throws JSONException {
    List<Region> regions = new ArrayList<>(regionJsonArray.length());

    for (int i = 0, anz = regionJsonArray.length(); i < anz; i++) {
      JSONObject regionJson = regionJsonArray.getJSONObject(i);

      String id = regionJson.getString("id");
      String name = regionJson.getString("n");

      double north = regionJson.getDouble("bbn");
      double east = regionJson.getDouble("bbe");
      double south = regionJson.getDouble("bbs");
      double west = regionJson.getDouble("bbw");

      double lat = regionJson.getDouble("lat");
      double lon = regionJson.getDouble("lon");
      int displayPriority = regionJson.getInt("num");

      // Corners are built as south-west and north-east, so bbs 10, bbw 20, bbn 11, bbe 21 give a
      // box from (10, 20) to (11, 21).
      regions.add(
          new Region(
              id,
              name,
              new BoundingBox(new Position(south, west), new Position(north, east)),
              new Position(lat, lon),
              displayPriority,
              apiTimeData));
    }

    return regions;
  }

  private List<Spot> parseSpots(JSONArray spotJsonArray, ApiTimeData apiTimeData)
      throws JSONException {
    List<Spot> spots = new ArrayList<>(spotJsonArray.length());
    for (int i = 0, anz = spotJsonArray.length(); i < anz; i++) {
      Spot spot = SpotParser.INSTANCE.parseSpot(spotJsonArray.getJSONObject(i), apiTimeData);
      spots.add(spot);
    }
    return spots;
  }

  @Override
  public Single<ApiResult<BoundingBoxSearchResult>> searchByBoundingBox(
      ZoomBoundingBox zoomBoundingBox) {
    // Coordinates go in ne-then-sw order as latitude,longitude pairs, followed by the zoom level
    // and the language.
    String url =
        UrlBuilder.INSTANCE.formatPath(
            "maps/spots/boundingbox/?ne=%f,%f&sw=%f,%f&z=%d&lang=%s",
            zoomBoundingBox.getNe().getLatitude(),
            zoomBoundingBox.getNe().getLongitude(),
            zoomBoundingBox.getSw().getLatitude(),
            zoomBoundingBox.getSw().getLongitude(),
            zoomBoundingBox.getZoomLevel(),
            LanguageProvider.INSTANCE.currentLanguage());
    // Returned directly as a Single, unlike searchByQuery, which converts the parser output to an
    // Observable.
    return boundingBoxMapper.mapObservable(httpQuery.get(url));
  }

  public static final class Companion {
    private Companion() {}
  }
}
