/*
 * Contract for turning a data-tile sample or a plain number into a packed color int.
 */
package app.map.color;

import com.galtevia.data.maps.IDataTile;

public interface ColorMapper {

    int colorForUvw(IDataTile.UVWResult uVWResult);

    int colorForValue(float f);
}
