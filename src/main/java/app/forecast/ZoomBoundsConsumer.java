/*
 * Its a method casts each item to ApiResult and passes it, with the captured cache and bounding
 * box, to MapReportCache.cacheResult.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ZoomBoundingBox;

public final class ZoomBoundsConsumer implements w8.e_2 {
    public final MapReportCache cache;
    public final ZoomBoundingBox boundingBox;

    public ZoomBoundsConsumer(MapReportCache cache, ZoomBoundingBox boundingBox) {
        this.cache = cache;
        this.boundingBox = boundingBox;
    }

    @Override
    public final void a(Object obj) {
        MapReportCache.cacheResult(this.cache, this.boundingBox, (ApiResult) obj);
    }
}
