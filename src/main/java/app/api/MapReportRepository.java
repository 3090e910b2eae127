/*
 * Loads map reports and clusters inside a bounding box. searchMapReports builds the URL from the
 * box corners, the zoom level and the current language, then sends it through httpQuery.
 * reportParser passes each body to parseReports. That method splits the JSON array into spot
 * reports and clusters and wraps both lists, with the response time data, in a MapReportAPIResult.
 */
package app.api;

import app.spot.WeatherDataParser;
import json.JsonParser;

import com.galtevia.api.data.MapReport;
import com.galtevia.api.data.MapReportAPIResult;
import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.Cluster;
import com.galtevia.data.Position;
import com.galtevia.data.Spot;
import com.galtevia.data.SpotFeatures;
import com.galtevia.data.WeatherData;
import com.galtevia.data.ZoomBoundingBox;
import io.reactivex.rxjava3.core.Single;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapReportRepository implements MapReportApi {

  private static final Companion Companion = new Companion(null);
  private final HttpQuery httpQuery;
  private final BodyParser<MapReportAPIResult> reportParser;

  public MapReportRepository(HttpQuery httpQuery) {
    Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
    this.httpQuery = httpQuery;

    this.reportParser = new BodyParser<MapReportAPIResult>() {

      @Override
      protected MapReportAPIResult parseBody(String body, ApiTimeData apiTimeData)
          throws GalteviaJSONParsingException {
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(apiTimeData, "apiTimeData");
        return MapReportRepository.this.parseReports(body, apiTimeData);
      }
    };
  }

  /**
   * A JSON error in any element aborts the whole parse instead of skipping that element, and the
   * catches below turn each kind of failure into a parsing exception with its own code.
   */
  private MapReportAPIResult parseReports(String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
    MapReportAPIResult result;
    try {
      // lets the ParseException be caught below
      if (false) {
        throw (ParseException) null;
      }
      JSONArray reportArray = JsonParser.INSTANCE.parseArray(body);
      List<MapReport> mapReports = new ArrayList<>();
      List<Cluster> mapClusters = new ArrayList<>();

      int length = reportArray.length();
      if (length > 0) {
        int n = 0;
        do {
          int i = n++;
            JSONObject jsonObject = reportArray.getJSONObject(i);
            // Every element needs a "tp" string; a missing one throws JSONException and ends the
            // parse with code MRA-03.
            String type = jsonObject.getString("tp");
            // "f" and "w" entries are spot reports, all other types are clusters
            if (!Intrinsics.areEqual("f", type) && !Intrinsics.areEqual("w", type)) {
              Cluster.ClusterType.Companion clusterTypes = Cluster.ClusterType.Companion;
              Intrinsics.checkNotNullExpressionValue(type, "type");
              // getInstance may return null for a type it does not know. All cluster fields are
              // still read before that check, so a cluster lacking "id", "n", "lat", "lon" or
              // "num" fails the parse even when its type is unknown.
              Cluster.ClusterType clusterType = clusterTypes.getInstance(type);
              String clusterId = jsonObject.getString("id");
              String clusterName = jsonObject.getString("n");
              double clusterLat = jsonObject.getDouble("lat");
              double clusterLon = jsonObject.getDouble("lon");
              int reportCount = jsonObject.getInt("num");
              // Clusters of unknown type are dropped without an error.
              if (clusterType != null) {
                Intrinsics.checkNotNullExpressionValue(clusterId, "id");
                Intrinsics.checkNotNullExpressionValue(clusterName, "name");
                Position clusterPosition = new Position(clusterLat, clusterLon);
                Cluster cluster = new Cluster(clusterId, clusterName, clusterPosition, reportCount, clusterType, apiTimeData);
                mapClusters.add(cluster);
              }
            } else {
              String spotId = jsonObject.getString("id");
              String keyword = jsonObject.getString("kw");
              String spotName = jsonObject.getString("n");
              double reportLat = jsonObject.getDouble("lat");
              double reportLon = jsonObject.getDouble("lon");
              Position spotPosition = new Position(reportLat, reportLon);
              // A missing "susp" gives -1, which the report below treats like any non-zero value:
              // 0 gives false, while -1 or 2 give true.
              int susp = jsonObject.optInt("susp", -1);
              Intrinsics.checkNotNullExpressionValue(spotId, "spotId");
              Intrinsics.checkNotNullExpressionValue(spotName, "stationName");
              Spot spot = new Spot(spotId, spotName);
              spot.setPosition(spotPosition);
              spot.setKeyword(keyword);
              // Every spot built from a map report gets these same fixed feature flags, whatever
              // the JSON holds.
              spot.setFeatures(new SpotFeatures(false, false, true, true, false,
                false, false));

              WeatherDataParser weatherDataParser = WeatherDataParser.INSTANCE;
              Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonObject");
              // The whole element, including the spot fields already read, is handed to
              // WeatherDataParser for the weather values.
              WeatherData weatherData = weatherDataParser.fromJson(jsonObject);
              MapReport report = new MapReport(spot, weatherData, susp != 0);
              mapReports.add(report);
            }
        } while (n < length);
      }
      result = new MapReportAPIResult(mapReports, mapClusters, apiTimeData);

    } catch (ClassCastException e) {
      // A wrong value type raised as ClassCastException gets code MRA-02, kept apart from the
      // JSONException code MRA-03.
      throw new GalteviaJSONParsingException("MRA-02", e);
    } catch (JSONException e) {
      throw new GalteviaJSONParsingException("MRA-03", e);
    } catch (ParseException e) {
      throw new GalteviaJSONParsingException("MRA-01", e);
    }

    return result;

  }

  @Override
  public Single<ApiResult<MapReportAPIResult>> searchMapReports(ZoomBoundingBox zoomBoundingBox) {
    Intrinsics.checkNotNullParameter(zoomBoundingBox, "zoomBoundingBox");
    // formatPath applies Locale.US, so coordinates always use a dot and %f prints six decimals; a
    // latitude of 52.5 becomes 52.500000. The ne corner comes before the sw corner, then the zoom
    // and the language.
    String url = UrlBuilder.INSTANCE.formatPath("maps/reports/boundingbox/?ne=%f,%f&sw=%f,%f&z=%d&lang=%s", zoomBoundingBox.getNe().getLatitude(), zoomBoundingBox.getNe().getLongitude(), zoomBoundingBox.getSw().getLatitude(), zoomBoundingBox.getSw().getLongitude(), zoomBoundingBox.getZoomLevel(), LanguageProvider.INSTANCE.currentLanguage());
    // The response goes through reportParser, whose parseBody calls parseReports.
    return reportParser.mapObservable(httpQuery.get(url));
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
