package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Position;

/**
 * Resolves a position through the server's IP geolocation path. The path has no format arguments.
 */
public final class GeolocationRepository implements PositionSource {

  private static final Companion Companion = new Companion(null);
  private final HttpQuery httpQuery;

  public GeolocationRepository(HttpQuery httpQuery) {
    aa.l_2.e(httpQuery, "httpQuery");
    this.httpQuery = httpQuery;
  }

  @Override
  public t8.l_2<ApiResult<Position>> getPosition() {
    // sends request to server to load geolocation
    String url = UrlBuilder.INSTANCE.formatPath("search/geolocation/ip/");

    // A new parser is made for every call; PositionParser holds no fields.
    return new PositionParser().mapObservable(httpQuery.doGet(url));
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(aa.g_2 constructorMarker) {
      this();
    }
  }
}
