/*
 * Fetches spots by id, by a batch of ids or by keyword, and parses responses that may hold either
 * an array of spots or a single spot object. The two BodyParser fields adapt parseSpot and
 * parseSpotSet to the mapObservable pipeline, and both go through parseSpotSet. The URLs carry
 * encoded query values and the current language from LanguageProvider.
 */
package app.api

import app.spot.SpotParser
import com.galtevia.api.exception.GalteviaJSONParsingException
import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import com.galtevia.data.Spot
import json.JsonParser
import org.json.JSONArray
import org.json.JSONException
import io.reactivex.rxjava3.core.Observable
import java.util.ArrayList
import java.util.HashSet

internal class SpotRepository(
        private val httpQuery: HttpQuery
) : SpotService {

    private val spotHttpResponseMapper = object : BodyParser<Spot>() {
        @Throws(GalteviaJSONParsingException::class)
        override fun parseBody(body: String, apiTimeData: ApiTimeData): Spot {
            return parseSpot(body, apiTimeData)
        }
    }

    private val spotCollectionHttpResponseMapper = object : BodyParser<Collection<Spot>>() {
        @Throws(GalteviaJSONParsingException::class)
        override fun parseBody(body: String, apiTimeData: ApiTimeData): Collection<Spot> {
            return parseSpotSet(body, apiTimeData)
        }
    }

    @Throws(GalteviaJSONParsingException::class)
    private fun parseSpot(body: String, apiTimeData: ApiTimeData): Spot {
        val spots: Collection<Spot> = parseSpotSet(body, apiTimeData)
        // Exactly one distinct spot is required; an empty array or several different spots raise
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
            val jsonArray: JSONArray = JsonParser.INSTANCE.parseArray(body)
            // A HashSet drops spots that compare equal, so duplicates in the response collapse to
            // a single entry.
            spots = HashSet(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                spots.add(SpotParser.INSTANCE.parseSpot(jsonArray.getJSONObject(i), apiTimeData))
            }
        } catch (e: JSONException) {
            throw GalteviaJSONParsingException("SA-01", e)
        } catch (e: GalteviaJSONParsingException) {
            // the body may hold a single spot object instead of an array
            spots = HashSet(1)
            spots.add(SpotParser.INSTANCE.parseSpot(JsonParser.INSTANCE.parseObject(body), apiTimeData))
        }
        return spots
    }

    override fun getSpot(spotId: String): Observable<ApiResult<Spot>> {
        val url = UrlBuilder.INSTANCE.formatPath(
                "spots/%s/?limit=1&lang=%s",
                UrlBuilder.INSTANCE.encodeQueryValue(spotId),
                LanguageProvider.INSTANCE.currentLanguage()
        )
        return spotHttpResponseMapper.mapObservable(httpQuery.getFromNetwork(url)).toObservable()
    }

    override fun getSpots(spotIds: Collection<String>): Observable<ApiResult<Collection<Spot>>> {
        // An empty id collection returns an empty success at once, without making a request.
        if (spotIds.isEmpty()) {
            return Observable.just(ApiResult.success(ApiTimeData(), ArrayList<Spot>()))
        }
        // Requests are capped at 100 ids: the first 100 go in one call and the rest recurse. For
        // example, 250 ids become calls of 100, 100 and 50, and concatWith emits them in that
        // order.
        if (spotIds.size > 100) {
            // Copying into an ArrayList gives a fixed order for subList; both sublists are views
            // of that copy.
            val allSpots = ArrayList(spotIds)
            val left: Collection<String> = allSpots.subList(0, 100)
            val right: Collection<String> = allSpots.subList(100, spotIds.size)
            return getSpots(left).concatWith(getSpots(right))
        }
        val url = UrlBuilder.INSTANCE.formatPath(
                "spots/?id=%s&limit=%d&lang=%s",
                UrlBuilder.INSTANCE.encodeQueryValue(UrlBuilder.INSTANCE.joinSpotIds(spotIds)),
                spotIds.size,
                LanguageProvider.INSTANCE.currentLanguage()
        )
        return spotCollectionHttpResponseMapper.mapObservable(httpQuery.getFromNetwork(url)).toObservable()
    }

    override fun getSpotById(keyword: String): Observable<ApiResult<Spot>> {
        val serial =
                UrlBuilder.INSTANCE.formatPath("spots/?keyword=%s&limit=1&lang=%s", UrlBuilder.INSTANCE.encodeQueryValue(keyword), LanguageProvider.INSTANCE.currentLanguage())
        // Unlike getSpot, this uses httpQuery.get and folds successive results with merge through
        // scan, so each later emission arrives combined with the earlier ones.
        return spotHttpResponseMapper.mapObservable(httpQuery.get(serial)).toObservable().scan { obj, newer -> obj.merge(newer) }
    }
}
