package com.galtevia.data

/**
 * Kinds of micro announcement; the remote config names them in any letter case.
 */
enum class MicroAnnouncementType {
    SURVEY,
}
