/*
 * Interface for fetching forecast map tiles for a ForecastMapModelData and parameter, either one
 * tile at a single forecast time or tiles covering several bounding boxes over a time range; both
 * calls return a Single of ApiResult wrapping an IDataTile.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.BoundingBox;
import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.maps.IDataTile;
import com.galtevia.data.maps.TileNumber;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;
import io.reactivex.rxjava3.core.Single;

/**
 * Forecast Data Tile source
 */
public interface ForecastTileSource extends TrimMemoryListener {

  public Single<ApiResult<IDataTile>> fetchForecastTile(
      @NotNull ForecastMapModelData data,
      @NotNull TileNumber tileNumber,
      int forecastTime,
      @NotNull ForecastMapModelData.Parameter param);

  /**
   * One Single answers for all boxes and the whole startTime to endTime range.
   */
  public Single<ApiResult<IDataTile>> fetchForecastTiles(
      @NotNull ForecastMapModelData data,
      @NotNull Collection<? extends BoundingBox> boxes,
      int startTime, int endTime,
      @NotNull ForecastMapModelData.Parameter param);
}
