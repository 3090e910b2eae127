/*
 * Contract for turning a tile's UVW result into gust, direction and speed values; each
 * implementation picks its units and may return NaN where a value does not apply.
 */
package weather;

import com.galtevia.data.maps.IDataTile;

public interface UvwConverter {

  float getGustKnots(IDataTile.UVWResult iDataTile);

  float getDirection(IDataTile.UVWResult iDataTile);

  float getSpeed(IDataTile.UVWResult iDataTile);
}
