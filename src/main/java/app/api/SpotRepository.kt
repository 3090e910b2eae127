package app.api

import app.spot.SpotParser
import com.galtevia.api.exception.GalteviaJSONParsingException
import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import com.galtevia.data.Spot
import json.JsonParser
import org.json.JSONArray
import org.json.JSONException
import t8.f_2
import java.util.ArrayList
import java.util.HashSet

internal class SpotRepository(
        private val httpQuery: HttpQuery
) : SpotService {

    private val spotHttpResponseMapper = object : ApiResultMapper<Spot>() {
        @Throws(GalteviaJSONParsingException::class)
        override fun parseBody(body: String, apiTimeData: ApiTimeData): Spot {
            return parseSpot(body, apiTimeData)
        }
    }

    private val spotCollectionHttpResponseMapper = object : ApiResultMapper<Collection<Spot>>() {
        @Throws(GalteviaJSONParsingException::class)
        override fun parseBody(body: String, apiTimeData: ApiTimeData): Collection<Spot> {
            return parseSpotSet(body, apiTimeData)
        }
    }

    @Throws(GalteviaJSONParsingException::class)
    private fun parseSpot(body: String, apiTimeData: ApiTimeData): Spot {
        val spots: Collection<Spot> = parseSpotSet(body, apiTimeData)
        // A single-spot response must yield exactly one spot; zero or several are reported as
        // SA-01.
        if (spots.size != 1) {
            throw GalteviaJSONParsingException("SA-01")
        }
        return spots.iterator().next()
    }

    @Throws(GalteviaJSONParsingException::class)
    private fun parseSpotSet(body: String, apiTimeData: ApiTimeData): Collection<Spot> {
        var spots: MutableSet<Spot>
        // The body is read as an array first. Any GalteviaJSONParsingException raised inside
        // this block, including one from parsing an element, makes the body be read again as a
        // single object. A JSONException raised here becomes SA-01.
        try {
            val jsonArray: JSONArray = JsonParser.parseArray(body)
            spots = HashSet(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                spots.add(SpotParser.instance.parseSpot(jsonArray.getJSONObject(i), apiTimeData))
            }
        } catch (e: JSONException) {
            throw GalteviaJSONParsingException("SA-01", e)
        } catch (e: GalteviaJSONParsingException) {
            // the body may hold a single spot object instead of an array
            spots = HashSet(1)
            spots.add(SpotParser.instance.parseSpot(JsonParser.parseObject(body), apiTimeData))
        }
        return spots
    }

    override fun getSpot(spotId: String): f_2<ApiResult<Spot>> {
        val url = UrlBuilder.formatPath(
                "spots/%s/?limit=1&lang=%s",
                UrlBuilder.encodeQueryValue(spotId),
                LanguageProvider.currentLanguage()
        )
        return spotHttpResponseMapper.mapObservable(httpQuery.delete(url)).w()
    }

    override fun emitSpotsById(spotIds: Collection<String>): f_2<ApiResult<Collection<Spot>>> {
        // An empty id collection returns an empty success without any request.
        if (spotIds.isEmpty()) {
            return f_2.Q(ApiResult.success(ApiTimeData(), ArrayList<Spot>()))
        }
        // A request holds at most 100 ids, and larger collections are split recursively. For
        // example, 250 ids become 100 + 150, then 100 + 100 + 50, which is three requests.
        if (spotIds.size > 100) {
            val allSpots = ArrayList(spotIds)
            val left: Collection<String> = allSpots.subList(0, 100)
            val right: Collection<String> = allSpots.subList(100, spotIds.size)
            return emitSpotsById(left).p(emitSpotsById(right))
        }
        // The limit equals the number of ids, so one spot per id can come back.
        val url = UrlBuilder.formatPath(
                "spots/?id=%s&limit=%d&lang=%s",
                UrlBuilder.encodeQueryValue(UrlBuilder.joinSpotIds(spotIds)),
                spotIds.size,
                LanguageProvider.currentLanguage()
        )
        return spotCollectionHttpResponseMapper.mapObservable(httpQuery.delete(url)).w()
    }

    override fun getSpotById(keyword: String): f_2<ApiResult<Spot>> {
        val serial =
                UrlBuilder.formatPath("spots/?keyword=%s&limit=1&lang=%s", UrlBuilder.encodeQueryValue(keyword), LanguageProvider.currentLanguage())
        // The lambda merges a newer result into the earlier one.
        return spotHttpResponseMapper.mapObservable(httpQuery.get(serial)).w().c0 { obj, newer -> obj.merge(newer) }
    }
}
