/*
 * Turns the forecast map metadata JSON into a ForecastMapV3Metadata and exposes it as a stream.
 * getMetadata requests the metadata path through HttpQuery, and metadataMapper hands each body and
 * its ApiTimeData to parseMetadataBody. scan then folds every parsed result into the running one
 * with merge. parseMetadataBody reads the top-level map settings, then builds one
 * ForecastMapModelData for each recognised model, with its parameters and domain boxes. A missing
 * or unparsable run_dt raises an FMA-01 parsing error, and any JSONException raised while reading
 * becomes FMA-02.
 */
package app.api

import app.util.StringUtils
import com.galtevia.api.exception.GalteviaJSONParsingException
import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import com.galtevia.data.BoundingBox
import com.galtevia.data.ForecastMapModelData
import com.galtevia.data.ForecastMapV3Metadata
import com.galtevia.data.ForecastModel
import com.galtevia.data.ParameterType
import com.galtevia.data.Position
import json.JsonParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.rxjava3.core.Observable
import java.util.ArrayList
import java.util.Locale

internal class ForecastMetadataRepository(
        private val httpQuery: HttpQuery
) : ForecastMapMetadataSource {

    /**
     * Adapter that lets the shared BodyParser mapping call parseMetadataBody; the header time data
     * it receives is passed on as dateTimeFromHeader.
     */
    private val metadataMapper =
            object : BodyParser<ForecastMapV3Metadata>() {
                @Throws(GalteviaJSONParsingException::class)
                override fun parseBody(
                        body: String,
                        apiTimeData: ApiTimeData
                ): ForecastMapV3Metadata {
                    return parseMetadataBody(apiTimeData, body)
                }
            }

    @Throws(GalteviaJSONParsingException::class)
    private fun parseMetadataBody(
            dateTimeFromHeader: ApiTimeData,
            json: String
    ): ForecastMapV3Metadata {
        try {
            val rootObject: JSONObject = JsonParser.INSTANCE.parseObject(json)
            // models is required: getJSONArray throws JSONException when the key is absent or not
            // an array, and that ends as FMA-02.
            val jsonModels: JSONArray = rootObject.getJSONArray("models")

            // Prefer the v2 url, fall back to the previous one.
            val thumbUrl: String =
                    rootObject.optString("t_url_v2", rootObject.optString("t_url"))
            // bg_url is the only required top-level string; it also serves as the fallback for the
            // HD background below.
            val mapUrl: String = rootObject.getString("bg_url")
            // Fall back to the non HD background.
            val mapUrlHd: String =
                    rootObject.optString("bg_url_hd", mapUrl)
            // optString yields an empty string when google_maps_style is absent.
            val mapStyleJson: String = rootObject.optString("google_maps_style")
            // The background zoom limit defaults to 20 when max_bg_zoom is missing.
            val maxZoomInt: Int = rootObject.optInt("max_bg_zoom", 20)
            val models: MutableList<ForecastMapModelData> = ArrayList(jsonModels.length())
            for (i in 0 until jsonModels.length()) {
                val modelObj: JSONObject = jsonModels.get(i) as JSONObject
                val name: String = modelObj.getString("type")
                // Only type names that match sfc or gfs, ignoring case, map to a model; for
                // example "GFS" gives ForecastModel.GFS. Any other name leaves model null, and the
                // whole entry is skipped without reading its other fields.
                var model: ForecastModel? = if (StringUtils.INSTANCE.equalsIgnoreCase(name, "sfc")) ForecastModel.SFC else null
                if (StringUtils.INSTANCE.equalsIgnoreCase(name, "gfs")) {
                    model = ForecastModel.GFS
                }
                if (model == null) {
                    continue
                }

                // The hour range and interval are required integers; a missing one throws
                // JSONException and fails the whole body as FMA-02, not just this model.
                val endHour: Int = modelObj.getInt("e_hor")
                val startHour: Int = modelObj.getInt("s_hor")
                val interval: Int = modelObj.getInt("int")
                var dt: Long = 0
                var validDt: Long = 0
                // Missing or unparsable update times fall back to 0.
                try {
                    // optString returns an empty string for an absent key, and an empty string
                    // skips parsing and keeps the time at 0.
                    val dtString: String = modelObj.optString("dt")
                    val validDtString: String = modelObj.optString("valid_dt")
                    dt = if (dtString.isNotEmpty())
                        Rfc3339Utils.instance.parseDateTime(dtString)
                    else 0L

                    validDt = if (validDtString.isNotEmpty())
                        Rfc3339Utils.instance.parseDateTime(validDtString)
                    else 0
                } catch (e: Exception) {
                    dt = 0L
                }
                val serverRun: Long
                try {
                    // run_dt is mandatory: unlike dt and valid_dt, a missing or malformed value
                    // aborts the whole parse.
                    val runDtString: String = modelObj.getString("run_dt")
                    serverRun = Rfc3339Utils.instance.parseDateTime(runDtString)
                } catch (e: Exception) {
                    throw GalteviaJSONParsingException("FMA-01")
                }

                // Data zoom bounds are required for each model and are separate from the top-level
                // max_bg_zoom.
                val minZoom: Int = modelObj.getInt("data_zoom_min")
                val maxZoom: Int = modelObj.getInt("data_zoom_max")
                val jsonParams: JSONArray = modelObj.getJSONArray("p")
                val params: MutableList<ForecastMapModelData.Parameter> =
                        ArrayList(jsonParams.length())
                for (j in 0 until jsonParams.length()) {
                    val paramObj: JSONObject = jsonParams.get(j) as JSONObject
                    val paramName: String = paramObj.getString("name")
                    try {
                        // The name is upper-cased with Locale.US before the enum lookup, so the
                        // result does not depend on the device locale; for example "abc" is looked
                        // up as "ABC".
                        val parameterType: ParameterType =
                                ParameterType.valueOf(paramName.uppercase(Locale.US))
                        // Only the IllegalArgumentException from the enum lookup is swallowed; a
                        // missing version throws JSONException and fails the whole body.
                        val version: Int = paramObj.getInt("version")
                        // An absent zoom_offset becomes -1 and an absent suffix becomes jpg.
                        val bgZoomOffset: Int =
                                paramObj.optInt("zoom_offset", -1)
                        val suffix: String = paramObj.optString("suffix", "jpg")
                        params.add(
                                ForecastMapModelData.Parameter(
                                        parameterType,
                                        version,
                                        bgZoomOffset,
                                        suffix
                                )
                        )
                    } catch (ignored: IllegalArgumentException) {
                        // unknown parameter types are skipped
                    }

                }

                var domainMaskUrl: String? =
                        modelObj.optString("domain_mask")
                // An absent or empty domain_mask is stored as null, so consumers test for null
                // rather than for an empty string.
                if (domainMaskUrl!!.isEmpty()) {
                    domainMaskUrl = null
                }
                val modelDomainsJsonArray: JSONArray = modelObj.getJSONArray("d")
                val domains: MutableList<BoundingBox> =
                        ArrayList(modelDomainsJsonArray.length())
                // Each domain is a box built from its sw and ne arrays; the first two numbers of
                // each array are passed to Position in that order.
                for (k in 0 until modelDomainsJsonArray.length()) {
                    val domainObject: JSONObject = modelDomainsJsonArray.getJSONObject(k)
                    val southWestJsonArray: JSONArray = domainObject.getJSONArray("sw")
                    val northEastJsonArray: JSONArray = domainObject.getJSONArray("ne")
                    val southWest = Position(
                            southWestJsonArray.getDouble(0),
                            southWestJsonArray.getDouble(1)
                    )
                    val northEast = Position(
                            northEastJsonArray.getDouble(0),
                            northEastJsonArray.getDouble(1)
                    )
                    domains.add(BoundingBox(southWest, northEast))
                }
                // Every model receives the same header time data and the same top-level thumbnail
                // URL; dt and validDt stay 0 when their strings were empty.
                models.add(
                        ForecastMapModelData(
                                dateTimeFromHeader,
                                model,
                                params,
                                domains,
                                startHour,
                                endHour,
                                interval,
                                serverRun,
                                thumbUrl,
                                domainMaskUrl,
                                minZoom,
                                maxZoom,
                                dt,
                                validDt
                        )
                )
            }
            return ForecastMapV3Metadata(
                    dateTimeFromHeader,
                    mapUrl,
                    mapUrlHd,
                    mapStyleJson,
                    maxZoomInt,
                    models
            )
        } catch (e: JSONException) {
            throw GalteviaJSONParsingException("FMA-02")
        }

    }

    /**
     * Streams the particle map metadata, merging each result into the previous one.
     */
    override fun getMetadata(): Observable<ApiResult<ForecastMapV3Metadata>> {
        val url: String = UrlBuilder.INSTANCE.formatPath("maps/particles/meta")
        // scan emits the first result unchanged, then emits obj.merge(newer) for each later
        // emission, so subscribers see the accumulated value rather than only the newest response.
        return metadataMapper.mapFlowable(httpQuery.stream(url)).scan { obj, newer -> obj.merge(newer) }
    }
}
