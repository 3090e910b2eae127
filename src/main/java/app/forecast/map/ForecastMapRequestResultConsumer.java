/*
 * Counterpart for successful results: it carries a map fragment and a ReportMarkerKind and, for
 * each ApiResult given to a, calls FragmentForecastMap.onLocationResult with both, tagging the
 * result with the kind fixed at construction.
 */
package app.forecast.map;

import com.galtevia.data.ApiResult;
import com.galtevia.forecast.map.FragmentForecastMap;
import app.map.overlay.ReportMarkerKind;

public final class ForecastMapRequestResultConsumer implements w8.e_2 {
    public final FragmentForecastMap mapFragment;
    public final ReportMarkerKind markerKind;

    public ForecastMapRequestResultConsumer(FragmentForecastMap mapFragment, ReportMarkerKind markerKind) {
        this.mapFragment = mapFragment;
        this.markerKind = markerKind;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.onLocationResult(this.mapFragment, this.markerKind, (ApiResult) obj);
    }
}
