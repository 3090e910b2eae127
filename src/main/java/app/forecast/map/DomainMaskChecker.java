/*
 * Decides whether a forecast map's domain masks cover any part of a bounding box. loadDomainMask
 * asks the ForecastMapSource for the masks and, on the computation scheduler, passes each
 * ApiResult through DomainMaskResultFunction to checkDomainMaskResult. That method logs a failed
 * result and otherwise samples the box against the masks. Each unmet precondition and each error
 * yields a Single of false rather than a failed Single.
 */
package app.forecast.map;

import app.forecast.ForecastMapSource;
import app.logging.ErrorLogger;

import com.galtevia.api.exception.GalteviaException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.BoundingBox;
import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.ForecastMapV3Metadata;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.maps.DomainMask;
import com.galtevia.data.maps.MercatorProjection;

import java.util.List;

public final class DomainMaskChecker {
    private final ForecastMapSource domainMaskService;

    static {
        new DomainMaskCompanion();
    }

    public DomainMaskChecker(ForecastMapSource domainMaskService) {
        this.domainMaskService = domainMaskService;
    }

    /**
     * Returns false at once unless videoParameter is true, parameter is non-null and metadata has
     * model data for forecastModel. metadata is dereferenced only after the first two checks pass,
     * so it may be null when either of them fails.
     */
    public final io.reactivex.rxjava3.core.Single<Boolean> loadDomainMask(ForecastModel forecastModel, BoundingBox boundingBox, int zoom,
            ForecastMapV3Metadata metadata, ForecastMapModelData.Parameter parameter, boolean videoParameter) {
        if (videoParameter && parameter != null) {
            ForecastMapModelData forecastMapModelData = metadata.getForecastMapModelData(forecastModel);
            if (forecastMapModelData != null) {
                // The map step follows observeOn, so the grid sampling runs on the computation
                // scheduler rather than on the thread that delivered the result.
                io.reactivex.rxjava3.core.Single<Boolean> domainMask = this.domainMaskService.loadForecastMap(forecastMapModelData, boundingBox, zoom, parameter)
                        .observeOn(schedulers.Schedulers.computation())
                        .map(new DomainMaskResultFunction(this, boundingBox));
                return domainMask;
            }
            return io.reactivex.rxjava3.core.Single.just(Boolean.FALSE);
        }
        return io.reactivex.rxjava3.core.Single.just(Boolean.FALSE);
    }

    public static Boolean checkDomainMaskResult(DomainMaskChecker checker, BoundingBox boundingBox, ApiResult result) {
        return evaluateDomainMaskResult(checker, boundingBox, result);
    }

    /**
     * A present exception takes precedence over any data: it is logged and false is returned.
     * Otherwise the data is cast to an unchecked List, and null data also gives false.
     */
    private static Boolean evaluateDomainMaskResult(DomainMaskChecker checker, BoundingBox boundingBox, ApiResult result) {
        GalteviaException exception = result.getException();
        if (exception == null) {
            List data = (List) result.getData();
            if (data == null) {
                return Boolean.FALSE;
            }
            return checker.intersectsDomainMask(boundingBox, data);
        }
        ErrorLogger.INSTANCE.logException(exception, "Domainmask exception");
        return Boolean.FALSE;
    }

    // Samples a 31 x 31 grid over the bounding box and reports whether any point lies inside a mask.
    private final boolean intersectsDomainMask(BoundingBox boundingBox, List<DomainMask> domainMasks) {
        // These are the spans in degrees between the south-west and north-east corners, and each
        // grid step is a thirtieth of them. Example: longitudes 10 to 13 give x = 3, so the
        // columns sample 10.0, 10.1, ..., 13.0, both edges included.
        double x = boundingBox.getNe().getLongitude() - boundingBox.getSw().getLongitude();
        double y = boundingBox.getNe().getLatitude() - boundingBox.getSw().getLatitude();
        int column = 0;

        do {
            double xs = x * (double) column / (double) 30 + boundingBox.getSw().getLongitude();
            // Only longitudes past 360 are wrapped back by one turn; values between 180 and 360
            // are passed on unchanged.
            if (xs > 360.0) {
                xs -= 360.0;
            }

            int row = 0;

            while (true) {
                double ys = y * (double) row / (double) 30 + boundingBox.getSw().getLatitude();
                // Each sample is projected to Mercator meters, the coordinates given to
                // DomainMask.isValid, and the first mask that accepts any sample ends the whole
                // search with true.
                MercatorProjection.MercatorMeter m = MercatorProjection.INSTANCE.latLonToMeters(ys, xs);
                for (DomainMask mask : domainMasks) {
                    if (mask.isValid(m.getMx(), m.getMy())) {
                        return true;
                    }
                }

                ++row;
                // Row 30 is the last row, so the north edge is included; after it the next column
                // starts. With an empty mask list, all 961 points are visited and false is
                // returned.
                if (row > 30) {
                    ++column;
                    break;
                }
            }
        } while (column <= 30);

        return false;
    }

    public static final class DomainMaskCompanion {
        private DomainMaskCompanion() {
        }
    }
}
