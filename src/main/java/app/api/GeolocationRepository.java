/*
 * Requests search/geolocation/ip/ with a GET and parses the reply with a new PositionParser on
 * each call, giving a Single ApiResult of Position.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Position;
import io.reactivex.rxjava3.core.Single;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GeolocationRepository implements PositionSource {

  private static final Companion Companion = new Companion(null);
  private final HttpQuery httpQuery;

  public GeolocationRepository(HttpQuery httpQuery) {
    Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
    this.httpQuery = httpQuery;
  }

  @Override
  public Single<ApiResult<Position>> getPosition() {
    // sends request to server to load geolocation
    String url = UrlBuilder.INSTANCE.formatPath("search/geolocation/ip/");

    return new PositionParser().mapObservable(httpQuery.get(url));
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
