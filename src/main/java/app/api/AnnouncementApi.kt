/*
 * Fetches the announcements for the current language and turns the JSON array in the response into
 * Announcement objects with their buttons and feature flags. getAnnouncements builds the language
 * path and issues a GET through httpQuery. announcementParser's parseBody then calls
 * parseAnnouncements on the response, and the resulting Single is converted to a Maybe.
 */
package app.api

import com.galtevia.api.exception.GalteviaJSONParsingException
import com.galtevia.data.Announcement
import com.galtevia.data.AnnouncementButton
import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import io.reactivex.rxjava3.core.Maybe
import json.JsonParser
import org.json.JSONArray
import org.json.JSONException
import java.util.Locale

/**
 * HTTP implementation of the announcement source.
 */
class AnnouncementApi internal constructor(private val httpQuery: HttpQuery) : AnnouncementSource {

  /**
   * Sends each response body to parseAnnouncements; the time data argument is not used.
   */
  private val announcementParser = object : BodyParser<List<Announcement>>() {
    @Throws(GalteviaJSONParsingException::class)
    override fun parseBody(
        body: String,
        apiTimeData: ApiTimeData
    ): List<Announcement> {
      return parseAnnouncements(body)
    }
  }

  override fun getAnnouncements(): Maybe<ApiResult<List<Announcement>>> {
    val lang = LanguageProvider.INSTANCE.currentLanguage()
    val url = UrlBuilder.INSTANCE.formatPath("announcements/android/%s/", lang)

    val announcements = httpQuery.get(url)
    val parsedAnnouncements = announcementParser.mapObservable(announcements)

    return parsedAnnouncements.toMaybe()
  }

  companion object

  /**
   * Every element must have content, id, announcement_with_image and valid_for, so one bad element
   * fails the whole list with AA-01; a ClassCastException becomes AA-02 instead.
   */
  @Throws(GalteviaJSONParsingException::class)
  private fun parseAnnouncements(body: String): MutableList<Announcement> {
    val dataSection: JSONArray
    try {
      dataSection = JsonParser.INSTANCE.parseArray(body)

      // init result list
      val result = ArrayList<Announcement>(dataSection.length())
      val len = dataSection.length()
      // The do-while runs at least once, so this check keeps an empty array from reading index 0.
      if (len > 0) {
        var i = 0
        do {
          val announcement = dataSection.getJSONObject(i)

          val content = announcement.getString("content")
          val id = announcement.getString("id")
          val newAnnouncement = Announcement(id, content)

          // add announcement with image property
          val announcementWithImageFromService = announcement.getBoolean("announcement_with_image")
          newAnnouncement
              .isAnnouncementWithImage = announcementWithImageFromService

          val validFor = announcement.getString("valid_for")
          newAnnouncement.validFor = validFor

          // "buttons" is optional. In each button, "text", "action" and "filled" are required,
          // while a missing "delay" does not fail parsing.
          val buttonsFromService = announcement.optJSONArray("buttons")
          if (buttonsFromService != null) {
            val n = buttonsFromService.length()
            if (n > 0) {
              var j = 0
              do {
                val button = buttonsFromService.getJSONObject(j)

                val title = button.getString("text")
                val action = button.getString("action")
                val countdown = button.optString("delay")
                val isInverted = button.getBoolean("filled")
                val announcementButton = AnnouncementButton(action, title, countdown, isInverted)

                newAnnouncement
                    .announcementButtons
                    .add(announcementButton)
                j++
              } while (j < n)
            }
          }

          // Each Feature name is lowercased and looked up here, so {"abc": false} puts a constant
          // named ABC in negativeFeatures and true would put it in positiveFeatures. A missing or
          // non-boolean key puts the feature in neither list.
          val has_feature = announcement.optJSONObject("has_feature")
          if (has_feature != null) {
            for (feature in Announcement.Feature.values()) {
              try {
                if (has_feature.getBoolean(feature.name.lowercase(Locale.US))) {
                  newAnnouncement.positiveFeatures.add(feature)
                } else {
                  newAnnouncement.negativeFeatures.add(feature)
                }
              } catch (e: JSONException) {
                // ignore missing feature
              }

            }
          }

          result.add(newAnnouncement)
          i++
        } while (i < len)
      }
      return result
    } catch (e: JSONException) {
      throw GalteviaJSONParsingException("AA-01", e)
    } catch (e: ClassCastException) {
      throw GalteviaJSONParsingException("AA-02", e)
    }

  }

}
