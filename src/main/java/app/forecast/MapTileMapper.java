/*
 * Holds the parameters of one tile request: spot, timestamp, zoom, tile number, forecast model and
 * map parameter. When a is called with an ApiResult, it forwards them, the result and the captured
 * CachedDataTileLoader to CachedDataTileLoader.loadTile and returns that call's value.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.maps.TileNumber;

public final class MapTileMapper implements w8.l_2 {
   public final CachedDataTileLoader source;
   public final String spotId;
   public final long timestamp;
   public final int zoomLevel;
   public final TileNumber tileNumber;
   public final ForecastModel forecastModel;
   public final ForecastMapModelData.Parameter parameter;

   public MapTileMapper(CachedDataTileLoader source, String spotId, long timestamp, int zoomLevel, TileNumber tileNumber, ForecastModel forecastModel, ForecastMapModelData.Parameter parameter) {
      this.source = source;
      this.spotId = spotId;
      this.timestamp = timestamp;
      this.zoomLevel = zoomLevel;
      this.tileNumber = tileNumber;
      this.forecastModel = forecastModel;
      this.parameter = parameter;
   }

   @Override
   public final Object a(Object result) {
      // The input must be an ApiResult; any other type fails the cast with ClassCastException.
      return CachedDataTileLoader.loadTile(source, spotId, timestamp, zoomLevel, tileNumber, forecastModel, parameter, (ApiResult)result);
   }
}
