package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.maps.DomainMask;
import com.galtevia.data.maps.TileNumber;

/**
 * Loads the mask for one map tile from a URL template.
 */
public interface DomainMaskSource extends TrimMemoryListener {
    t8.l_2<ApiResult<DomainMask>> loadDomainMask(TileNumber tileNumber, String str);
}
