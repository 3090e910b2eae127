/*
 * Turns map display requests into data tile fetches through the injected DataTileSource. Each
 * request first derives a load zoom from the display zoom, the parameter's zoom offset and the
 * model's maximum data zoom. A single display tile is then mapped to the tile that covers it at
 * that zoom, while bounding boxes are expanded into the set of tiles they touch. Several tiles are
 * fetched up to 8 at a time and folded into one CompositeDataTile result, and trim calls go
 * straight to the loader.
 */
package app.forecast

import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import com.galtevia.data.BoundingBox
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastMapModelData.Parameter
import com.galtevia.data.maps.CompositeDataTile
import com.galtevia.data.maps.DataTile
import com.galtevia.data.maps.IDataTile
import com.galtevia.data.maps.MercatorProjection
import com.galtevia.data.maps.TileNumber
import kotlin.math.max
import kotlin.math.min
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class DataTileProvider(private val dataTileLoader: DataTileSource) : ForecastTileSource {

    override fun fetchForecastTile(
        forecastMapModelData: ForecastMapModelData,
        displayTile: TileNumber,
        horizon: Int,
        parameter: Parameter
    ): Single<ApiResult<IDataTile>> {
        // For a non-negative display zoom the load zoom is capped at that zoom, so deltaZoom is
        // never negative; shifting right by it picks the ancestor tile, so display tile 10/600/300
        // at load zoom 8 gives 8/150/75.
        val loadTileZoom = zoomCalculator.zoomLevel(forecastMapModelData, displayTile.zoom, parameter)
        val deltaZoom = displayTile.zoom - loadTileZoom
        val tileNumber = TileNumber(
            loadTileZoom,
            displayTile.x shr deltaZoom,
            displayTile.y shr deltaZoom
        )

        return dataTileLoader.fetchTile(
            forecastMapModelData.urlTemplate,
            forecastMapModelData.domainMaskURLTemplate,
            forecastMapModelData.timeBaseUTC,
            horizon,
            tileNumber,
            forecastMapModelData.forecastModel,
            parameter
        )
    }

    override fun fetchForecastTiles(
        forecastMapModelData: ForecastMapModelData,
        boundingBoxes: Collection<BoundingBox>,
        zoom: Int,
        horizon: Int,
        parameter: Parameter
    ): Single<ApiResult<IDataTile>> {
        val loadTileZoom = zoomCalculator.zoomLevel(forecastMapModelData, zoom, parameter)

        // The set drops tiles shared by overlapping boxes, so each tile is fetched once.
        val tiles = HashSet<TileNumber>()
        for (bb in boundingBoxes) {
            tiles.addAll(MercatorProjection.tilesForBoundingBox(bb, loadTileZoom))
        }

        // A lone tile is returned as the loader gives it, not wrapped in a composite.
        if (tiles.size == 1) {
            return dataTileLoader.fetchTile(
                forecastMapModelData.urlTemplate,
                forecastMapModelData.domainMaskURLTemplate,
                forecastMapModelData.timeBaseUTC,
                horizon,
                tiles.first(),
                forecastMapModelData.forecastModel,
                parameter
            )
        } else {
            val observables = ArrayList<Observable<ApiResult<IDataTile>>>(tiles.size)
            for (tile in tiles) {
                observables.add(
                    dataTileLoader.fetchTile(
                        forecastMapModelData.urlTemplate,
                        forecastMapModelData.domainMaskURLTemplate,
                        forecastMapModelData.timeBaseUTC,
                        horizon,
                        tile,
                        forecastMapModelData.forecastModel,
                        parameter
                    ).toObservable()
                )
            }

            // merge subscribes to at most 8 fetches at once and emits results as they finish;
            // reduce starts from an empty composite, so an empty tile set yields an empty
            // composite with no error.
            return Observable.merge(observables, 8)
                .reduce(ApiResult<IDataTile>(ApiTimeData(), CompositeDataTile(parameter.type), null)) { result, result2 ->
                    mergeTileResults(result, result2)
                }
        }
    }

    override fun onTrim(level: Int) {
        dataTileLoader.onTrim(level)
    }

    private class TileZoomCalculator {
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
            // For zoom 12, offset -2 and maxDataZoom 9 this gives min(10, 9) = 9; zoom 3 with
            // offset -5 gives -2, which is raised to 0; a positive offset never lifts the result
            // above zoom.
            return max(min((parameter.zoomOffset + zoom), min(zoom, forecastMapModelData.maxDataZoom)), 0)
        }
    }

    companion object {
        private val zoomCalculator = TileZoomCalculator()

        private fun mergeTileResults(
            result: ApiResult<IDataTile>,
            result2: ApiResult<IDataTile>
        ): ApiResult<IDataTile> {
            // A tile is added only when the new data is a DataTile, and the data stays the
            // composite; the latest non-null exception replaces any earlier one, so a partial
            // failure still returns the loaded tiles along with one error.
            if (result.data is CompositeDataTile && result2.data is DataTile) {
                (result.data as CompositeDataTile).addDataTile(result2.data as DataTile)
            }
            return ApiResult(result.apiTimeData, result.data, result2.exception ?: result.exception)
        }
    }
}
