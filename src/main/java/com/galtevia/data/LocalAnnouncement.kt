package com.galtevia.data

import java.util.Locale

/**
 * An announcement whose content is an HTML file in the app's assets, named after contentName, the
 * language and the layout.
 */
class LocalAnnouncement(
    id: String,
    private val contentName: String,
    validFor: String?,
    override val isShowOnlyOnFirstStartAfterUpdate: Boolean,
    buttons: List<AnnouncementButton>,
) : Announcement(id, contentName) {

    init {
        this.validFor = validFor
        announcementButtons.addAll(buttons)
    }

    /**
     * The asset name without ".html", for example "announcement-widgets-free_de" or
     * "announcement-widgets-free_de_tablet".
     */
    fun getContentUrl(locale: Locale, isTablet: Boolean): String =
        contentName + "_" + locale.language + if (isTablet) "_tablet" else ""
}
