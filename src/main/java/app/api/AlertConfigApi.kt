/*
 * Converts alert configurations between JSON and AlertConfig objects and exchanges them with the
 * per-user alertconfigs endpoint through the injected HttpQuery, using GET, POST, PUT and DELETE.
 * Reads go from getAlertConfigs through alertConfigParser to parseAlertConfigList, which calls
 * parseAlertConfig for each element, and that calls parseOptions and parseWindContent. Writes go
 * the other way through toJsonArray or toJsonObject, optionsToJson and windContentToJson before
 * the request is sent. Parse failures become GalteviaJSONParsingException with a WCA code, or
 * GalteviaClientOutdatedException when the config version is unsupported. Write methods return
 * serialization failures as error results instead of throwing.
 */
package app.api

import com.galtevia.api.exception.GalteviaClientOutdatedException
import com.galtevia.api.exception.GalteviaException
import com.galtevia.api.exception.GalteviaJSONParsingException
import com.galtevia.api.exception.GalteviaServerProblemException
import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import com.galtevia.data.ForecastModel
import com.galtevia.data.HttpResponse
import com.galtevia.data.IntercardinalDirection
import com.galtevia.data.UserId
import com.galtevia.data.alertconfig.AlertConfig
import com.galtevia.data.alertconfig.AlertConfigOptions
import com.galtevia.data.alertconfig.WindFCAlertConfigContent
import io.reactivex.rxjava3.core.Single
import json.JsonParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * HTTP implementation of the alert configuration API service.
 */
class AlertConfigApi internal constructor(private val httpQuery: HttpQuery) : AlertConfigService {

  /**
   * Adapts the parser base class so getAlertConfigs can pass the raw response to mapObservable and
   * get back a parsed list; the time data argument is not used here.
   */
  private val alertConfigParser = object : BodyParser<List<AlertConfig>>() {
    @Throws(GalteviaJSONParsingException::class)
    override fun parseBody(
      body: String,
      apiTimeData: ApiTimeData
    ): List<AlertConfig> {
      return parseAlertConfigList(body)
    }
  }

  /**
   * Reads "cv" in an outer try so a missing or non-integer version gives WCA-07, while all later
   * keys are read in the inner try, whose handler picks the exception by version. The AlertConfig
   * is built before its content because its isSupportedVersion value is passed on to parseOptions
   * and parseWindContent.
   */
  private fun parseAlertConfig(json: JSONObject): AlertConfig {
    var result: AlertConfig

    try {
      val configVersion = json.getInt("cv")

      try {
        val id = json.getInt("id")
        val spotId = json.getString("sid")
        // "src" is optional: a missing key falls back to the default, which matches no constant,
        // so the forecast model stays null.
        val source = json.optString("src", "")
        val displayOrder = json.getInt("ord")
        val active = json.getBoolean("on")

        var forecastModel: ForecastModel? = null
        try {
          // The text is uppercased with Locale.US before the lookup, so "abc" is matched against a
          // constant named ABC; a name with no exact match throws, and the handler below ignores
          // it.
          forecastModel = ForecastModel.valueOf(source.uppercase(Locale.US))
        } catch (illegalArgumentException: IllegalArgumentException) {
          // unknown source leaves the model unset
        }

        result = AlertConfig(
            id, spotId, configVersion, active, displayOrder, forecastModel)

        val contentMap: JSONObject = json.getJSONObject("c")
        val options = contentMap.getJSONObject("options")
        result.alertConfigOptions = parseOptions(options, result.isSupportedVersion)

        // "wind_fc" is optional and leaves alertConfigContent untouched when absent, while "c" and
        // "options" are required and throw if missing.
        val windFcMap = contentMap.optJSONObject("wind_fc")
        if (windFcMap != null) {
          val content = parseWindContent(windFcMap, result.isSupportedVersion)
          result.alertConfigContent = content
        }
      } catch (e: JSONException) {
        // A missing or mistyped key is reported as WCA-05 only when the config version is
        // supported. Otherwise it becomes GalteviaClientOutdatedException, so an unsupported
        // format shows up as an outdated client rather than a parse error.
        if (AlertConfig.isSupportedVersion(configVersion)) {
          throw GalteviaJSONParsingException("WCA-05", e)
        } else {
          throw GalteviaClientOutdatedException(e)
        }
      }

    } catch (e: JSONException) {
      throw GalteviaJSONParsingException("WCA-07", e)
    }

    return result
  }

  /**
   * Reads all three required keys before building the sets, so any missing or mistyped key fails
   * the whole options block. Days go into a HashSet, which drops duplicates and does not keep
   * order: [5,3,3] becomes {3,5}. Hours go into a LinkedHashSet, which drops duplicates but keeps
   * first-seen order: [9,7,9] becomes [9,7]. The flag picks WCA-06 for a supported version and
   * GalteviaClientOutdatedException otherwise.
   */
  @Throws(GalteviaClientOutdatedException::class, GalteviaJSONParsingException::class)
  private fun parseOptions(
    options: JSONObject,
    isEditableVersion: Boolean
  ): AlertConfigOptions {
    try {
      val result = AlertConfigOptions()
      val includeDays = options.getJSONArray("include_days")
      val daysAhead = options.getInt("notification_days_ahead")
      val includeHours = options.getJSONArray("include_hours")

      val tempIncludeDays: MutableSet<Int>
      val countIncludeDays = includeDays.length()
      tempIncludeDays = HashSet()
      // The do-while runs its body at least once, so this check keeps an empty array from reading
      // index 0.
      if (countIncludeDays > 0) {
        var i = 0
        do {
          tempIncludeDays.add(Integer.valueOf(includeDays.getInt(i)))
          i++
        } while (i < countIncludeDays)
      }
      result.includeDays = tempIncludeDays
      result.notifyDaysAhead = daysAhead

      val countIncludeHours = includeHours.length()
      val tempIncludeHours: MutableSet<Int> = LinkedHashSet()
      if (countIncludeHours > 0) {
        var i = 0
        do {
          tempIncludeHours.add(Integer.valueOf(includeHours.getInt(i)))
          i++
        } while (i < countIncludeHours)
      }
      result.includeHours = tempIncludeHours

      return result
    } catch (e: JSONException) {
      if (isEditableVersion) {
        throw GalteviaJSONParsingException("WCA-06", e)
      } else {
        throw GalteviaClientOutdatedException(e)
      }
    }

  }

  /**
   * A JSONException while reading the array or taking an element as an object becomes WCA-04. A
   * failure in any single element fails the whole list instead of skipping that element.
   */
  @Throws(GalteviaJSONParsingException::class)
  private fun parseAlertConfigList(body: String): MutableList<AlertConfig> {
    val jSONArr: JSONArray
    try {
      jSONArr = JsonParser.INSTANCE.parseArray(body)
      val result = ArrayList<AlertConfig>(jSONArr.length())
      val len = jSONArr.length()
      if (len > 0) {
        var i = 0
        do {
          val selJson = jSONArr.getJSONObject(i)
          result.add(parseAlertConfig(selJson))
          i++
        } while (i < len)
      }
      return result
    } catch (e: JSONException) {
      throw GalteviaJSONParsingException("WCA-04", e)
    }

  }

  /**
   * Reads the new config's id as text from payload.id, and a missing payload or id gives WCA-01;
   * for example {"payload":{"id":"42"}} yields "42".
   */
  private fun parseIdPayload(body: String): String? {
    val obj = JsonParser.INSTANCE.parseObject(body)
    try {
      return obj.getJSONObject("payload").getString("id")
    } catch (e: JSONException) {
      throw GalteviaJSONParsingException("WCA-01", e)
    }

  }

  /**
   * Clears the direction list first so only the directions from this JSON remain. Each direction
   * is uppercased with Locale.US and must exactly match an IntercardinalDirection name; for any
   * other name valueOf throws IllegalArgumentException, which the JSONException handler here does
   * not catch. Missing keys give WCA-06 or GalteviaClientOutdatedException, as in parseOptions.
   */
  @Throws(GalteviaClientOutdatedException::class, GalteviaJSONParsingException::class)
  private fun parseWindContent(
    contentSection: JSONObject,
    isEditableVersion: Boolean
  ): WindFCAlertConfigContent {
    try {
      val windFcContent = WindFCAlertConfigContent()

      val directions = contentSection.getJSONArray("directions")
      val windspeedFrom = contentSection.getInt("windspeed_from")
      val windspeedTo = contentSection.getInt("windspeed_to")
      val includeGusts = contentSection.getBoolean("include_gusts")

      windFcContent.directions.clear()
      val len = directions.length()
      if (len > 0) {
        var i = 0
        do {
          windFcContent.directions.add(IntercardinalDirection.valueOf(
              directions.getString(i).uppercase(Locale.US)))
          i++
        } while (i < len)
      }
      windFcContent.windspeedFrom = windspeedFrom
      windFcContent.windspeedTo = windspeedTo
      windFcContent.includeGusts = includeGusts

      return windFcContent
    } catch (e: JSONException) {
      if (isEditableVersion) {
        throw GalteviaJSONParsingException("WCA-06", e)
      } else {
        throw GalteviaClientOutdatedException(e)
      }
    }

  }

  /**
   * Serializes in list order; a non-editable config throws out of the loop, so no partial array is
   * returned.
   */
  @Throws(GalteviaClientOutdatedException::class, GalteviaJSONParsingException::class)
  private fun toJsonArray(alertConfigs: List<AlertConfig>): JSONArray {
    val result = JSONArray()
    for (alertConfig in alertConfigs) {
      result.put(toJsonObject(alertConfig))
    }
    return result
  }

  /**
   * Writes an alert config to a Json object.
   *
   * @param alertConfig alert config to write.
   * @return Json representation of the given alert config.
   */
  @Throws(GalteviaClientOutdatedException::class, GalteviaJSONParsingException::class)
  private fun toJsonObject(alertConfig: AlertConfig): JSONObject {

    // Non-editable configs are never serialized; callers get GalteviaClientOutdatedException
    // instead.
    if (!alertConfig.isEditable) {
      throw GalteviaClientOutdatedException()
    }

    try {
      val content = JSONObject()
      val alertConfigContent = alertConfig.alertConfigContent
      if (alertConfigContent is WindFCAlertConfigContent) {
        val windAlertConfigContent = alertConfigContent
        content.put("wind_fc", windContentToJson(windAlertConfigContent))
      }
      content.put("options", optionsToJson(alertConfig.alertConfigOptions))

      // optional keys.
      val result = JSONObject()
      // A negative id is left out: -1 yields no "id" key, while 0 and above are written.
      if (alertConfig.id >= 0) {
        result.put("id", alertConfig.id)
      }
      result.put("sid", alertConfig.spotId)

      val source = alertConfig.source
      if (source != null) {
        // Written in lowercase; parseAlertConfig uppercases before its lookup, so this case does
        // not affect reading back a constant name.
        result.put("src", source.toString().lowercase(Locale.US))
      }

      result.put("on", alertConfig.active)
      result.put("ord", alertConfig.displayOrder)
      result.put("cv", alertConfig.version)
      result.put("c", content)
      return result
    } catch (e: JSONException) {
      throw GalteviaJSONParsingException("", e)
    }

  }

  /**
   * A set of exactly seven days is written as the single value 7 instead of a list: a seven-entry
   * set becomes [7], while {1,3} becomes [1,3] in the set's iteration order. Hours keep the set's
   * iteration order, which for sets built by parseOptions is first-seen order.
   */
  @Throws(JSONException::class)
  private fun optionsToJson(options: AlertConfigOptions): JSONObject {
    val alertConfigId = JSONObject()

    val includeDays = JSONArray()
    val days = options.includeDays
    if (days.size == 7) {
      includeDays.put(7)
    } else {
      for (day in days) {
        includeDays.put(day.toInt())
      }
    }
    alertConfigId.put("include_days", includeDays)

    val includeHours = JSONArray()
    val hours = options.includeHours
    for (hour in hours) {
      includeHours.put(hour.toInt())
    }
    alertConfigId.put("include_hours", includeHours)
    alertConfigId.put("notification_days_ahead", options.notifyDaysAhead)

    return alertConfigId
  }

  /**
   * Directions are written with toString() and are not lowercased; parseWindContent uppercases on
   * read, so either case reads back the same.
   */
  @Throws(JSONException::class)
  private fun windContentToJson(content: WindFCAlertConfigContent): JSONObject {
    val alertConfigContentCommon = JSONObject()

    val directions = JSONArray()
    for (cardinalDirection in content.directions) {
      directions.put(cardinalDirection.toString())
    }
    alertConfigContentCommon.put("directions", directions)
    alertConfigContentCommon.put("windspeed_from", content.windspeedFrom)
    alertConfigContentCommon.put("windspeed_to", content.windspeedTo)
    alertConfigContentCommon.put("include_gusts", content.includeGusts)
    return alertConfigContentCommon
  }

  /**
   * Checks every config first, so one non-editable config returns an error result with
   * GalteviaClientOutdatedException and no request is sent. The whole list goes in one PUT, and
   * the result is true only for a response with code 200. In both cases the HTTP result's
   * exception is passed through.
   */
  override fun saveAlertConfigs(alertConfigs: List<AlertConfig>, userId: UserId): Single<ApiResult<Boolean>> {

    val url = UrlBuilder.INSTANCE.formatPath("users/%s/alertconfigs/", userId)
    var allEditable = true
    var postData: String
    for (alertConfig in alertConfigs) {
      allEditable = allEditable && alertConfig.isEditable
    }

    try {
      if (allEditable) {
        postData = toJsonArray(alertConfigs).toString()
      } else {
        // early return
        return Single.just(
            ApiResult.error<Boolean>(GalteviaClientOutdatedException()))
      }
    } catch (e: GalteviaException) {
      return Single.just(ApiResult.error<Boolean>(e))
    }

    return httpQuery.put(url, postData).map { result ->
      if (result.data != null && (result.data as HttpResponse).responseCode == 200) {
        ApiResult(result.apiTimeData, true, result.exception)
      } else {
        ApiResult(result.apiTimeData, false, result.exception)
      }
    }
  }

  /**
   * A 201 or 409 response carries an id in payload.id, which is converted to an Int ("42" gives
   * 42), and a non-numeric id gives -1 with WCA-02. Any other status, or no response, gives -1
   * with WCA-03 and drops the HTTP result's exception.
   */
  override fun addAlertConfig(alertConfig: AlertConfig, userId: UserId): Single<ApiResult<Int>> {

    val url = UrlBuilder.INSTANCE.formatPath("users/%s/alertconfigs/", userId)
    var postData: String
    try {
      postData = toJsonObject(alertConfig).toString()
    } catch (e: GalteviaException) {
      return Single.just(ApiResult.error<Int>(e))
    }

    return httpQuery.post(url, postData).map { result ->
      val (apiTimeData, response, exception) = result
      if (response != null) {
        try {
          // both 201 and 409 carry the id in the payload
          if (response.responseCode == 201 || response.responseCode == 409) {
            try {
              val id = parseIdPayload(response.body) ?: throw GalteviaJSONParsingException("WCA-01")
              return@map ApiResult(apiTimeData, Integer.valueOf(id), exception)
            } catch (e: GalteviaJSONParsingException) {
              return@map ApiResult.error<Int>(e)
            }
          }
        } catch (e: NumberFormatException) {
          return@map ApiResult(apiTimeData, -1, GalteviaJSONParsingException("WCA-02", e))
        }
      }
      ApiResult(apiTimeData, -1, GalteviaServerProblemException("WCA-03"))
    }
  }

  /**
   * The URL ends in alertConfig.id formatted with %d, so id 42 targets .../alertconfigs/42; only a
   * 200 response counts as success.
   */
  override fun updateAlertConfig(alertConfig: AlertConfig, userId: UserId): Single<ApiResult<Boolean>> {

    val url = UrlBuilder.INSTANCE.formatPath("users/%s/alertconfigs/%d", userId, alertConfig.id)

    var postData: String
    try {
      postData = toJsonObject(alertConfig).toString()
    } catch (e: GalteviaException) {
      return Single.just(ApiResult.error<Boolean>(e))
    }

    return httpQuery.put(url, postData).map { result ->
      if (result.data != null && (result.data as HttpResponse).responseCode == 200) {
        ApiResult(result.apiTimeData, true, result.exception)
      } else {
        ApiResult(result.apiTimeData, false, result.exception)
      }
    }
  }

  /**
   * Sends no body: the id in the URL alone selects the config, and true means a 200 response.
   */
  override fun deleteAlertConfig(id: Int, userId: UserId): Single<ApiResult<Boolean>> {

    val url = UrlBuilder.INSTANCE.formatPath("users/%s/alertconfigs/%d", userId, id)

    return httpQuery.delete(url).map { result ->
      if (result.data != null && (result.data as HttpResponse).responseCode == 200) {
        ApiResult(result.apiTimeData, true, result.exception)
      } else {
        ApiResult(result.apiTimeData, false, result.exception)
      }
    }
  }

  /**
   * An invalid user id returns an empty list at once, with no request and no exception. The query
   * sends limit=-1 and min_version=2 and adds upgrade=true only when asked. The alternate flag
   * picks getFromNetwork instead of get, and alertConfigParser parses either result.
   */
  override fun getAlertConfigs(
    userId: UserId,
    alternate: Boolean,
    upgrade: Boolean
  ): Single<ApiResult<List<AlertConfig>>> {
    // fail fast
    if (!userId.isValid) {
      return Single.just(
          ApiResult(ApiTimeData(), listOf(), null))
    }

    var url = UrlBuilder.INSTANCE.formatPath("users/%s/alertconfigs/?limit=-1&min_version=%d", userId, 2)
    if (upgrade) {
      url += "&upgrade=true"
    }

    val obs: Single<ApiResult<HttpResponse>>

    if (alternate) {
      obs = httpQuery.getFromNetwork(url)
    } else {
      obs = httpQuery.get(url)
    }

    return alertConfigParser.mapObservable(obs)
  }

  companion object

}
