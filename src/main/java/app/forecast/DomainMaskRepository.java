package app.forecast;

import android.graphics.Bitmap;

import com.galtevia.api.exception.GalteviaUnexpectedErrorException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.maps.DomainMask;
import com.galtevia.data.maps.TileNumber;

/**
 * Fetches tile masks over the client given at construction. Decoded bitmaps may be reused through
 * bitmapCache.
 */
public final class DomainMaskRepository implements DomainMaskSource {
    public static final Companion companion = new Companion(null);
    private j0.g_2<Bitmap> bitmapCache = new j0.g_2<>(8);
    private final ma.y_2 client;

    public DomainMaskRepository(ma.y_2 apiService) {
        super();
        aa.l_2.e(apiService, "client");
        this.client = apiService;
    }

    public static ApiResult mapError(Throwable th) {
        return mapErrorImpl(th);
    }

    public static final j0.g_2 getBitmapCache(DomainMaskRepository repository) {
        return repository.bitmapCache;
    }

    public static final ma.y_2 getClient(DomainMaskRepository repository) {
        return repository.client;
    }

    @Override
    public t8.l_2<ApiResult<DomainMask>> loadDomainMask(TileNumber tileNumber, String str) {
        aa.l_2.e(tileNumber, "tileNumber");
        aa.l_2.e(str, "domainMaskURLTemplate");
        // A throwable from DomainMaskCall becomes an error result via ErrorMapper.
        t8.l_2 loaddomainmask = t8.l_2.j(new DomainMaskCall(tileNumber, str, this)).p(ErrorMapper.INSTANCE);
        aa.l_2.d(loaddomainmask, "override fun getDomainMa\u2026owable))\n        }\n\n    }");
        return loaddomainmask;
    }

    /**
     * Logs and wraps any throwable under code DML-04, apart from the DML-01 to DML-03 codes
     * DomainMaskCall returns itself.
     */
    private static final ApiResult mapErrorImpl(Throwable th) {
        db.a_2.a.b(th);
        return ApiResult.Companion.error(new GalteviaUnexpectedErrorException("DML-04", th));
    }

    @Override
    public void onTrim(int i) {
        // Only levels 40, 60 and 80 replace the cache with a new one. Other levels keep it.
        if (i == 40 || i == 60 || i == 80) {
            bitmapCache = new j0.g_2<>(8);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(aa.g_2 marker) {
            this();
        }

        /**
         * Fills the {z}, {x} and {y} placeholders of the template with the tile's zoom, x and y.
         */
        public final String buildUrl(TileNumber tileNumber, String str) {
            aa.l_2.e(tileNumber, "tileNumber1");
            aa.l_2.e(str, "domainMaskURLTemplate");
            return ia.g_2.x(ia.g_2.x(ia.g_2.x(str, "{z}", String.valueOf(tileNumber.getZoom()), false, 4, null), "{x}", String.valueOf(tileNumber.getX()), false, 4, null), "{y}", String.valueOf(tileNumber.getY()), false, 4, null);
        }
    }
}
