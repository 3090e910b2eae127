/*
 * Loads forecast data tiles as bitmaps, either straight from a URL template or after first loading
 * a domain mask for the tile through the injected mask source. TileUrlBuilder fills in the tile
 * URL, which is looked up in an in-memory LRU of raw response bytes and fetched with OkHttp on a
 * miss; the bytes are then decoded into a DataTile, reusing a pooled Bitmap when possible.
 * Failures while fetching or decoding come back as ApiResult errors inside the Single, with
 * anything thrown by the fetcher mapped through onErrorReturn. The byte cache and bitmap pool are
 * shared by all fetches and are dropped together in onTrim, which also forwards the trim to the
 * mask source.
 */
package app.forecast

import android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
import android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE
import android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import com.galtevia.api.exception.GalteviaHTTPException
import com.galtevia.api.exception.GalteviaNoConnectionException
import com.galtevia.api.exception.GalteviaServerProblemException
import com.galtevia.api.exception.GalteviaUnexpectedErrorException
import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import com.galtevia.data.ForecastMapModelData.Parameter
import com.galtevia.data.ForecastModel
import com.galtevia.data.maps.DataTile
import com.galtevia.data.maps.DomainMask
import com.galtevia.data.maps.IDataTile
import com.galtevia.data.maps.TileNumber
import androidx.core.util.Pools.SynchronizedPool
import java.io.IOException
import java.net.UnknownHostException
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Calendar.getInstance
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import kotlin.math.max
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import io.reactivex.rxjava3.core.Single
import timber.log.Timber

/**
 * memoryClass is used only to size the byte cache in init; the mask source is called before a tile
 * fetch whenever a mask URL template is given, and it gets the same trim calls.
 */
class CachedDataTileLoader(
    private val httpClient: OkHttpClient,
    memoryClass: Int,
    private val domainMaskLoader: DomainMaskSource
) : DataTileSource {
    /**
     * Sized in bytes: each entry counts as the length of its cached byte array, and an entry
     * without data counts as zero, so the limit set in init is a byte budget.
     */
    private class DataSizeCache(size: Int) : LruCache<String, ApiResult<ByteArray>>(size) {
        override fun sizeOf(key: String, value: ApiResult<ByteArray>): Int {
            return value.data?.size ?: 0
        }
    }

    /**
     * Holds up to 8 Bitmaps for reuse as decode targets; onTrim replaces it instead of clearing
     * it, and fetchers read it through the loader each time, so they pick up the new pool.
     */
    var bitmapPool: SynchronizedPool<Bitmap> = SynchronizedPool(8)
        private set
    private val urlCache: LruCache<String, ApiResult<ByteArray>>

    init {
        // Integer division: a memoryClass of 256 gives (256 - 48) / 16 = 13, so a 13 MiB cache;
        // any value below 64 gives zero or less, which the max below raises to 1, so the cache is
        // never smaller than 1 MiB.
        val maxSize = (memoryClass - 48) / 16
        val size = max(maxSize.toDouble(), 1.0).toInt() * 1024 * 1024
        this.urlCache = DataSizeCache(size)
    }

    override fun fetchTile(
        urlTemplate: String,
        domainMaskURLTemplate: String?,
        timeBaseUTC: Long,
        horizon: Int,
        tileNumber: TileNumber,
        forecastModel: ForecastModel,
        parameter: Parameter
    ): Single<ApiResult<IDataTile>> {
        // With a mask template, the mask is loaded first and loadTile decides from it whether the
        // tile is fetched at all; without one, the tile is fetched with no mask.
        return if (domainMaskURLTemplate != null) {
            domainMaskLoader.loadDomainMask(tileNumber, domainMaskURLTemplate)
                .flatMap { result ->
                    loadTile(this, urlTemplate, timeBaseUTC, horizon, tileNumber, forecastModel, parameter, result)
                }
        } else {
            createDataTileObservable(
                urlTemplate,
                timeBaseUTC,
                horizon,
                tileNumber,
                forecastModel,
                parameter,
                null
            )
        }
    }

    private fun createDataTileObservable(
        urlTemplate: String,
        timeBaseUTC: Long,
        horizon: Int,
        tileNumber: TileNumber,
        forecastModel: ForecastModel,
        parameter: Parameter,
        domainMask: DomainMask?
    ): Single<ApiResult<IDataTile>> {
        // fromCallable runs the fetch lazily on subscription, and onErrorReturn turns any runtime
        // exception thrown while fetching or decoding into an unexpected-error result, so this
        // Single emits a result instead of failing.
        return Single.fromCallable(
            DataTileFetcher(
                urlTemplate,
                timeBaseUTC,
                horizon,
                tileNumber,
                forecastModel,
                parameter,
                this,
                domainMask
            )
        )
            .onErrorReturn { e -> errorResult(e) }
    }

    // Loads one data tile from the in-memory URL cache or the network and decodes it.
    private class DataTileFetcher(
        private val urlTemplate: String,
        private val timeBaseUTC: Long,
        private val horizon: Int,
        private val tileNumber: TileNumber,
        private val forecastModel: ForecastModel,
        private val parameter: Parameter,
        private val loader: CachedDataTileLoader,
        private val domainMask: DomainMask?
    ) : Callable<ApiResult<IDataTile>> {
        /**
         * Checks the memory cache first, then the network; only bytes that decode into a tile are
         * cached.
         */
        override fun call(): ApiResult<IDataTile> {
            val url = TileUrlBuilder.buildUrl(
                urlTemplate,
                timeBaseUTC,
                horizon,
                tileNumber,
                forecastModel,
                parameter
            )
            val cached = loader.urlCache[url]
            if (cached != null) {
                Timber.d("url mem cache hit: %s", url)
                // Entries are only put with non-null bytes below, so the assertion holds for
                // cached values.
                val data = cached.data!!
                return decodeTile(data)
            } else {
                Timber.d("url mem cache miss: %s", url)
                // maxStale lets the client's HTTP cache, if one is configured, answer with a
                // stored response up to 365 days past its freshness, so tiles fetched before can
                // load without a network round trip.
                val request = Request.Builder()
                    .cacheControl(
                        CacheControl.Builder()
                            .maxStale(365, TimeUnit.DAYS)
                            .build()
                    )
                    .url(url)
                    .build()
                try {
                    val response = loader.httpClient.newCall(request).execute()
                    val body = response.body
                    if (response.isSuccessful && body != null) {
                        val bytes = body.bytes()
                        // The body is read fully into memory before the response is closed, so the
                        // bytes stay usable afterwards.
                        response.close()

                        val result = decodeTile(bytes)

                        // Payloads that fail to decode are not cached, so they are requested again
                        // next time instead of being served from memory.
                        if (result.exception == null && result.data != null) {
                            loader.urlCache.put(url, ApiResult(ApiTimeData(), bytes, null))
                        }
                        return result
                    } else {
                        response.close()
                        // A status outside the success range, or a missing body, is reported with
                        // the response code and no data.
                        return ApiResult(
                            ApiTimeData(), null,
                            GalteviaHTTPException(response.code, null)
                        )
                    }
                } catch (e: IOException) {
                    // A host lookup failure counts as no connection; every other I/O failure, such
                    // as a timeout, counts as a server problem.
                    return if (e is UnknownHostException) {
                        ApiResult.error(GalteviaNoConnectionException("DTL-01"))
                    } else {
                        ApiResult.error(GalteviaServerProblemException("DTL-01"))
                    }
                } catch (e: IllegalStateException) {
                    return ApiResult.error(GalteviaServerProblemException("DTL-03"))
                }
            }
        }

        /**
         * Decodes into a pooled Bitmap when it is mutable and not recycled, so a same-sized tile
         * can reuse its memory; inScaled false keeps the pixel size from being scaled by density.
         */
        private fun decodeTile(bytes: ByteArray): ApiResult<IDataTile> {
            val options = BitmapFactory.Options()
            val bitmap = loader.bitmapPool.acquire()

            if (bitmap != null && !bitmap.isRecycled && bitmap.isMutable) {
                options.inBitmap = bitmap
                options.inMutable = true
                options.inScaled = false
            } else {
                options.inMutable = true
                options.inScaled = false
            }

            var decodedBitmap: Bitmap? = null

            try {
                // BitmapFactory throws IllegalArgumentException when inBitmap cannot hold the
                // decoded image, for example on a size mismatch; the retry decodes into a new
                // bitmap with default options.
                decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            } catch (e: IllegalArgumentException) {
                decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }

            // A null bitmap means the bytes were not a decodable image, which is reported as a
            // server problem.
            val dataTile = if (decodedBitmap != null) {
                val tile =
                    DataTile(
                        decodedBitmap,
                        tileNumber,
                        parameter.type,
                        domainMask
                    )

                if (decodedBitmap.isMutable && !decodedBitmap.isRecycled) {
                    loader.bitmapPool.release(decodedBitmap)
                } else {
                    decodedBitmap.recycle()
                }
                ApiResult.success<IDataTile>(ApiTimeData(), tile)
            } else {
                ApiResult.error<IDataTile>(GalteviaServerProblemException("DTL-02"))
            }
            return dataTile
        }
    }

    /**
     * Only the background, moderate and complete levels drop state; any other level leaves the
     * cache, the pool and the mask source untouched.
     */
    override fun onTrim(level: Int) {
        Timber.d("cleanup: %s", urlCache.toString())
        when (level) {
            TRIM_MEMORY_BACKGROUND, TRIM_MEMORY_MODERATE, TRIM_MEMORY_COMPLETE -> {
                bitmapPool = SynchronizedPool(8)
                urlCache.evictAll()
                domainMaskLoader.onTrim(level)
            }
        }
    }

    object TileUrlBuilder {
        /**
         * Left-pads with zeros up to size by appending padSize zeros and then the digits:
         * padNumber(6, 3) gives "006", and a number already size digits long or longer, like
         * padNumber(1234, 2), comes back unchanged.
         */
        private fun padNumber(number: Int, size: Int): String {
            var numberString = number.toString()
            val padSize = size - numberString.length
            if (padSize > 0) {
                val sb = StringBuilder(size)
                var i = 0
                while (padSize > 0 && i++ < padSize) {
                    sb.append('0')
                }
                sb.append(numberString)
                numberString = sb.toString()
            }
            return numberString
        }

        fun buildUrl(
            urlTemplate: String,
            timeBaseUTC: Long,
            horizon: Int,
            tileNumber: TileNumber,
            forecastModel: ForecastModel,
            parameter: Parameter
        ): String {
            // Fields are read in UTC so the run date and hour in the URL do not shift with the
            // device time zone; Calendar MONTH is zero-based, hence the + 1.
            val calendarUTC = getInstance(TimeZone.getTimeZone("UTC"))
            calendarUTC.timeInMillis = timeBaseUTC
            val year = calendarUTC[YEAR]
            val month = calendarUTC[MONTH] + 1
            val day = calendarUTC[DAY_OF_MONTH]
            val hour = calendarUTC[HOUR_OF_DAY]

            // Placeholders are replaced in turn, and any not present are skipped; horizon 6
            // becomes "006", run hour 0 becomes "00", level is always "ground", and version gets a
            // "v" prefix.
            return urlTemplate
                .replace("{model}", forecastModel.toString().lowercase(Locale.US))
                .replace("{parameter}", parameter.type.toString().lowercase(Locale.US))
                .replace("{year}", padNumber(year, 4))
                .replace("{month}", padNumber(month, 2))
                .replace("{day}", padNumber(day, 2))
                .replace("{run}", padNumber(hour, 2))
                .replace("{horizon}", padNumber(horizon, 3))
                .replace("{version}", "v" + parameter.version)
                .replace("{level}", "ground")
                .replace("{suffix}", parameter.fileSuffix)
                .replace("{z}", tileNumber.zoom.toString())
                .replace("{x}", tileNumber.x.toString())
                .replace("{y}", tileNumber.y.toString())
        }
    }

    companion object {
        /**
         * Wraps the throwable caught by onErrorReturn as the cause of an unexpected-error result.
         */
        private fun errorResult(e: Throwable): ApiResult<IDataTile> {
            return ApiResult.error(GalteviaUnexpectedErrorException("DTL-04", e))
        }

        /**
         * Gates the tile fetch on the loaded mask: a mask result without data becomes a
         * server-problem error, dropping the mask's own exception, and a mask whose pixels are all
         * invalid yields an empty DataTile without touching the network or the cache.
         */
        private fun loadTile(
            loader: CachedDataTileLoader,
            urlTemplate: String,
            timeBaseUTC: Long,
            horizon: Int,
            tileNumber: TileNumber,
            forecastModel: ForecastModel,
            parameter: Parameter,
            result: ApiResult<DomainMask>
        ): Single<ApiResult<IDataTile>> {
            val data = result.data
                ?: return Single.just(ApiResult.error<IDataTile>(GalteviaServerProblemException("DTL-05")))
            return if (!data.isAllPixelsInvalid) {
                loader.createDataTileObservable(
                    urlTemplate,
                    timeBaseUTC,
                    horizon,
                    tileNumber,
                    forecastModel,
                    parameter,
                    data
                )
            } else {
                Timber.d("Empty datatile for %s", tileNumber.toString())
                Single.just(
                    ApiResult.success<IDataTile>(ApiTimeData(), DataTile(tileNumber, parameter.type))
                )
            }
        }
    }
}
