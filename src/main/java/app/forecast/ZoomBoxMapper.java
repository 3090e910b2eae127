/*
 * Its a method casts each item to ApiResult and returns what MapReportRepository.applyBoxFilter
 * yields for the captured repository, bounding box and that result.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ZoomBoundingBox;

public final class ZoomBoxMapper implements w8.l_2 {
    public final MapReportRepository repository;
    public final ZoomBoundingBox boundingBox;

    public ZoomBoxMapper(MapReportRepository repository, ZoomBoundingBox boundingBox) {
        this.repository = repository;
        this.boundingBox = boundingBox;
    }

    @Override
    public final Object a(Object obj) {
        return MapReportRepository.applyBoxFilter(this.repository, this.boundingBox, (ApiResult) obj);
    }
}
