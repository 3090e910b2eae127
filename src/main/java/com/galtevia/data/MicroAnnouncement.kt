package com.galtevia.data

/**
 * A small announcement shown as a card in the favourites list.
 */
data class MicroAnnouncement(
    val id: String,
    val type: MicroAnnouncementType,
    val title: String,
    val caption: String,
    val positiveButton: MicroAnnouncementButton,
    val negativeButton: MicroAnnouncementButton,
)
