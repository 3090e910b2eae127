/*
 * Interface for loading one data tile, addressed by model name, run, run stamp, forecast time,
 * tile number, forecast model and parameter, as a Single emitting an ApiResult; implementations
 * also receive memory trim callbacks.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.maps.IDataTile;
import com.galtevia.data.maps.TileNumber;
import org.jetbrains.annotations.NotNull;
import io.reactivex.rxjava3.core.Single;

/**
 * Source of data tiles.
 */
public interface DataTileSource extends TrimMemoryListener {

  public Single<ApiResult<IDataTile>> fetchTile(
      @NotNull String model,
      String run,
      long runStamp,
      int forecastTime,
      @NotNull TileNumber tilenumber,
      @NotNull ForecastModel forecastModel,
      @NotNull ForecastMapModelData.Parameter param);
}
