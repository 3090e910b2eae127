/*
 * Supplies domain mask tiles as Single results. loadDomainMask runs a DomainMaskCall on
 * subscription, and ErrorMapper turns any thrown error into an error ApiResult, so the Single does
 * not fail with that throwable. The repository owns the OkHttp client and a pool of up to eight
 * bitmaps, both used by DomainMaskCall through static accessors; onTrim can replace the pool. The
 * companion fills the {z}, {x} and {y} placeholders of a URL template.
 */
package app.forecast;

import android.graphics.Bitmap;

import com.galtevia.api.exception.GalteviaUnexpectedErrorException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.maps.DomainMask;
import com.galtevia.data.maps.TileNumber;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import io.reactivex.rxjava3.core.Single;
import androidx.core.util.Pools;
import okhttp3.OkHttpClient;
import timber.log.Timber;

public final class DomainMaskRepository implements DomainMaskSource {
    public static final Companion companion = new Companion(null);
    /**
     * Not final because onTrim swaps in a new empty pool; getBitmapCache returns whichever pool is
     * current at each access.
     */
    private Pools.SynchronizedPool<Bitmap> bitmapCache = new Pools.SynchronizedPool<>(8);
    private final OkHttpClient client;

    public DomainMaskRepository(OkHttpClient apiService) {
        super();
        Intrinsics.checkNotNullParameter(apiService, "client");
        this.client = apiService;
    }

    public static ApiResult mapError(Throwable th) {
        return mapErrorImpl(th);
    }

    public static final Pools.SynchronizedPool getBitmapCache(DomainMaskRepository repository) {
        return repository.bitmapCache;
    }

    public static final OkHttpClient getClient(DomainMaskRepository repository) {
        return repository.client;
    }

    @Override
    public Single<ApiResult<DomainMask>> loadDomainMask(TileNumber tileNumber, String str) {
        Intrinsics.checkNotNullParameter(tileNumber, "tileNumber");
        Intrinsics.checkNotNullParameter(str, "domainMaskURLTemplate");
        // fromCallable defers the network call until subscription and runs it on the subscriber's
        // scheduler, since no subscribeOn is applied here.
        Single loaddomainmask = Single.fromCallable(new DomainMaskCall(tileNumber, str, this)).onErrorReturn(ErrorMapper.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(loaddomainmask, "override fun getDomainMa\u2026owable))\n        }\n\n    }");
        return loaddomainmask;
    }

    /**
     * Logs the throwable and wraps it as an unexpected error with its own code.
     */
    private static final ApiResult mapErrorImpl(Throwable th) {
        Timber.e(th);
        return ApiResult.Companion.error(new GalteviaUnexpectedErrorException("DML-04", th));
    }

    /**
     * For the arguments 40, 60 and 80, the old pool and the bitmaps it holds are dropped; any
     * other value keeps the pool.
     */
    @Override
    public void onTrim(int i) {
        if (i == 40 || i == 60 || i == 80) {
            bitmapCache = new Pools.SynchronizedPool<>(8);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Every occurrence is replaced, case-sensitively, in the order z, x, y; for example
         * ".../{z}/{x}/{y}.png" with zoom 5, x 10 and y 12 becomes ".../5/10/12.png".
         */
        public final String buildUrl(TileNumber tileNumber, String str) {
            Intrinsics.checkNotNullParameter(tileNumber, "tileNumber1");
            Intrinsics.checkNotNullParameter(str, "domainMaskURLTemplate");
            return StringsKt.replace(StringsKt.replace(StringsKt.replace(str, "{z}", String.valueOf(tileNumber.getZoom()), false), "{x}", String.valueOf(tileNumber.getX()), false), "{y}", String.valueOf(tileNumber.getY()), false);
        }
    }
}
