/*
 * Loads the domain masks covering a bounding box through the injected DomainMaskSource, at a zoom
 * clamped from the requested zoom, the parameter's offset and the model's maximum data zoom. One
 * covering tile gives a one-element list, or an error result when the model has no mask template.
 * Several tiles are loaded up to 8 at a time and collected into a single list. Errors travel
 * inside the ApiResult, the latest non-null one winning, alongside whatever masks did load, and
 * trim calls are forwarded to the mask source.
 */
package app.forecast

import com.galtevia.api.exception.GalteviaUnexpectedErrorException
import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import com.galtevia.data.BoundingBox
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastMapModelData.Parameter
import com.galtevia.data.maps.DomainMask
import com.galtevia.data.maps.MercatorProjection
import com.galtevia.data.maps.TileNumber
import kotlin.math.max
import kotlin.math.min
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class DomainMaskProvider(private val domainMaskLoader: DomainMaskSource) : ForecastMapSource {
    override fun loadForecastMap(
        forecastMapModelData: ForecastMapModelData,
        boundingBox: BoundingBox,
        zoom: Int,
        parameter: Parameter
    ): Single<ApiResult<List<DomainMask>>> {
        val loadTileZoom = zoomCalculator.zoomLevel(forecastMapModelData, zoom, parameter)
        val tiles = MercatorProjection.tilesForBoundingBox(boundingBox, loadTileZoom)

        if (tiles.size == 1) {
            val tileNumber: TileNumber = tiles.toTypedArray<TileNumber>()[0]
            return if (forecastMapModelData.domainMaskURLTemplate != null) {
                domainMaskLoader.loadDomainMask(tileNumber, forecastMapModelData.domainMaskURLTemplate)
                    .map { result -> unwrapMasks(result) }
            } else {
                Single.just(
                    ApiResult<List<DomainMask>>(
                        ApiTimeData(),
                        null,
                        GalteviaUnexpectedErrorException("No domain mask available", null)
                    )
                )
            }
        } else {
            // Without a mask template nothing is added, so the reduce emits the empty seed list
            // with no exception, unlike the single-tile branch.
            val observables = ArrayList<Observable<ApiResult<DomainMask>>>(tiles.size)
            for (tile in tiles) {
                if (forecastMapModelData.domainMaskURLTemplate != null) {
                    observables.add(
                        domainMaskLoader.loadDomainMask(tile, forecastMapModelData.domainMaskURLTemplate)
                            .toObservable()
                    )
                }
            }
            // At most 8 mask loads run at once, and masks are appended in the order they complete,
            // not in tile order.
            return Observable.merge(observables, 8)
                .reduce(ApiResult<List<DomainMask>>(ApiTimeData(), ArrayList<DomainMask>(), null)) { results, next ->
                    combineResults(results, next)
                }
        }
    }

    override fun onTrim(level: Int) {
        domainMaskLoader.onTrim(level)
    }

    private class DomainMaskZoomCalculator {
        fun zoomLevel(
            forecastMapModelData: ForecastMapModelData,
            zoom: Int,
            parameter: Parameter
        ): Int {
            return computeZoom(forecastMapModelData, zoom, parameter)
        }

        private fun computeZoom(
            forecastMapModelData: ForecastMapModelData,
            zoom: Int,
            parameter: Parameter
        ): Int {
            // zoom plus offset is capped at both zoom and maxDataZoom, then raised to at least 0;
            // zoom 5, offset 1 and maxDataZoom 7 give min(6, 5) = 5.
            return max(min(zoom + parameter.zoomOffset, min(zoom, forecastMapModelData.maxDataZoom)), 0)
        }
    }

    companion object {
        private val zoomCalculator = DomainMaskZoomCalculator()

        private fun combineResults(
            results: ApiResult<List<DomainMask>>,
            next: ApiResult<DomainMask>
        ): ApiResult<List<DomainMask>> {
            // The seed is an ArrayList, so the cast succeeds and every mask is appended to that
            // one list; a result without data adds nothing but can still set the exception.
            val list = results.data as? MutableList<DomainMask>
            val mask = next.data
            if (list != null && mask != null) {
                list.add(mask)
            }
            return ApiResult(results.apiTimeData, results.data, next.exception ?: results.exception)
        }

        /**
         * Keeps the time data and the exception, and wraps a present mask in a one-element list.
         */
        private fun unwrapMasks(result: ApiResult<DomainMask>): ApiResult<List<DomainMask>> {
            val data = result.data
            return if (data != null) {
                ApiResult(result.apiTimeData, listOf(data), result.exception)
            } else {
                ApiResult(result.apiTimeData, null, result.exception)
            }
        }
    }
}
