package com.galtevia.data

import java.io.Serializable

/**
 * An announcement shown as a dialog with web content and up to four buttons.
 *
 * @param contentUrl the URL of the content page
 */
open class Announcement(val id: String, val contentUrl: String) : Serializable {

    var isAnnouncementWithImage: Boolean = false

    /** Semantic-version range of the app versions to show this on; null matches every version. */
    var validFor: String? = null

    open val isShowOnlyOnFirstStartAfterUpdate: Boolean
        get() = false

    val announcementButtons: MutableList<AnnouncementButton> = ArrayList()

    /** Features that must all hold for this to be shown. */
    val positiveFeatures: MutableList<Feature> = ArrayList()

    /** Features of which none may hold for this to be shown. */
    val negativeFeatures: MutableList<Feature> = ArrayList()

    /**
     * The app states an announcement can target. The JSON key is the lower-cased name.
     */
    enum class Feature {
        SUPERFORECAST,
        FORECASTMAPS,
        IS_PRO_VERSION,
        WINDALERT,
        WIND_WIDGET_INSTALLED,
        WINDPREVIEW_WIDGET_INSTALLED,
        IS_LOGGED_IN,
        IS_ADFREE_ACTIVE,
        IS_SUPPORTER_ACTIVE,
        IS_PLUS_ACTIVE,
    }
}
