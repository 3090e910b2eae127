/*
 * Downloads one map tile image for a domain mask and decodes it into a DomainMask wrapped in an
 * ApiResult. call builds the URL from a template through the repository's companion and fetches it
 * with the repository's OkHttp client, accepting stale cached copies. It maps HTTP, network and
 * state failures to error results with distinct codes. decodeTile tries to decode into a bitmap
 * borrowed from the repository's pool before falling back to a fresh allocation.
 */
package app.forecast;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galtevia.api.exception.GalteviaHTTPException;
import com.galtevia.api.exception.GalteviaNoConnectionException;
import com.galtevia.api.exception.GalteviaServerProblemException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.maps.DomainMask;
import com.galtevia.data.maps.TileNumber;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

public final class DomainMaskCall implements Callable<ApiResult<DomainMask>> {
    final TileNumber tileNumber;
    final String domainMaskUrlTemplate;
    /**
     * Supplies the HTTP client and the bitmap pool, read through DomainMaskRepository's static
     * accessors.
     */
    final DomainMaskRepository repository;

    DomainMaskCall(TileNumber tileNumber, String domainMaskUrlTemplate, DomainMaskRepository repository) {
        this.tileNumber = tileNumber;
        this.domainMaskUrlTemplate = domainMaskUrlTemplate;
        this.repository = repository;
    }

    /**
     * A pooled bitmap is offered as inBitmap only if it is mutable and not recycled. inMutable
     * keeps the result reusable, and inScaled=false stops density scaling from changing the pixel
     * size.
     */
    private final ApiResult<DomainMask> decodeTile(byte[] bytes) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // reuse a pooled bitmap for decoding when possible
        Bitmap tile = (Bitmap) DomainMaskRepository.getBitmapCache(repository).acquire();
        if (tile != null && !tile.isRecycled() && tile.isMutable()) {
            opts.inBitmap = tile;
        }
        opts.inMutable = true;
        opts.inScaled = false;

        // BitmapFactory throws IllegalArgumentException when the offered bitmap cannot be reused
        // for this image, for example because of a size mismatch. The retry then decodes without
        // options into a new bitmap.
        try {
            tile = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        } catch (IllegalArgumentException e) {
            tile = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (tile != null) {
            DomainMask domainMask = new DomainMask(tile, tileNumber);
            if (tile.isMutable() && !tile.isRecycled()) {
                DomainMaskRepository.getBitmapCache(repository).release(tile);
            } else {
                tile.recycle();
            }
            return ApiResult.Companion.success(new ApiTimeData(), domainMask);
        } else {
            return ApiResult.Companion.error(new GalteviaServerProblemException("DML-02"));
        }
    }

    @Override
    public ApiResult<DomainMask> call() {
        String url = DomainMaskRepository.companion.buildUrl(this.tileNumber, this.domainMaskUrlTemplate);
        Timber.d("domain mask: %s", url);
        // A maxStale of 365 days lets OkHttp's cache answer with an expired stored copy instead of
        // requiring the network.
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().maxStale(365, TimeUnit.DAYS).build())
                .url(url)
                .build();
        try {
            Response response = DomainMaskRepository.getClient(repository).newCall(request).execute();
            ResponseBody body = response.body();
            // A non-2xx status or a missing body yields an HTTP error carrying the status code;
            // the response is closed first to release the connection.
            if (!response.isSuccessful() || body == null) {
                response.close();
                return ApiResult.Companion.error(new GalteviaHTTPException(response.code(), null));
            }

            // The whole body is read into memory and the response is closed before decoding
            // starts.
            byte[] content = body.bytes();
            response.close();
            return decodeTile(content);
        } catch (IOException exception) {
            // UnknownHostException is treated as having no connection; every other IOException
            // becomes a server problem with the same code.
            if (exception instanceof UnknownHostException) {
                return ApiResult.Companion.error(new GalteviaNoConnectionException("DML-01"));
            }
            return ApiResult.Companion.error(new GalteviaServerProblemException("DML-01"));
        } catch (IllegalStateException exception) {
            return ApiResult.Companion.error(new GalteviaServerProblemException("DML-03"));
        }
    }
}
