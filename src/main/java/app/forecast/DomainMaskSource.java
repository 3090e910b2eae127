/*
 * Contract for loading one domain mask tile from a tile number and a URL template, plus the
 * memory-trim callback inherited from TrimMemoryListener.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.maps.DomainMask;
import com.galtevia.data.maps.TileNumber;
import io.reactivex.rxjava3.core.Single;

public interface DomainMaskSource extends TrimMemoryListener {
    Single<ApiResult<DomainMask>> loadDomainMask(TileNumber tileNumber, String str);
}
