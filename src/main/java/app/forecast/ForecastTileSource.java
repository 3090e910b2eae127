package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.BoundingBox;
import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.maps.IDataTile;
import com.galtevia.data.maps.TileNumber;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;

/**
 * Forecast Data Tile source
 */
public interface ForecastTileSource extends TrimMemoryListener {

  /**
   * One tile at a single forecast time.
   */
  public t8.l_2<ApiResult<IDataTile>> fetchForecastTile(
      @NotNull ForecastMapModelData data,
      @NotNull TileNumber tileNumber,
      int forecastTime,
      ForecastMapModelData.@NotNull Parameter param);

  /**
   * All tiles for the given boxes over the time span from startTime to endTime, for one parameter.
   */
  public t8.l_2<ApiResult<IDataTile>> fetchForecastTiles(
      @NotNull ForecastMapModelData data,
      @NotNull Collection<? extends BoundingBox> boxes,
      int startTime, int endTime,
      ForecastMapModelData.@NotNull Parameter param);
}
