/*
 * Carries a map fragment and a ReportMarkerKind. For each Throwable given to a, it calls
 * FragmentForecastMap.handleLayerError with both, so the handler learns which marker kind the
 * error belongs to.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import app.map.overlay.ReportMarkerKind;

public final class ForecastMapRequestErrorConsumer implements w8.e_2 {
    public final FragmentForecastMap mapFragment;
    public final ReportMarkerKind markerKind;

    public ForecastMapRequestErrorConsumer(FragmentForecastMap mapFragment, ReportMarkerKind markerKind) {
        this.mapFragment = mapFragment;
        this.markerKind = markerKind;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.handleLayerError(this.mapFragment, this.markerKind, (Throwable) obj);
    }
}
