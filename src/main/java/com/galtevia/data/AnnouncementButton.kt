package com.galtevia.data

import java.io.Serializable

private const val ACTION_CLOSE = "CLOSE"
private const val ACTION_RATE = "RATE"
private const val ACTION_PLUS_UPDATE = "PLUS_UPDATE"

/**
 * A button of an announcement.
 *
 * @param action "CLOSE", "RATE", "PLUS_UPDATE" or a URL to open
 * @param text the caption, or a "#" token for a localized caption such as "#okay"
 * @param delay an ISO-8601 duration; a button with one shows the announcement again after it
 * @param isFilled whether the button is drawn filled rather than outlined
 */
class AnnouncementButton(
    val action: String,
    val text: String,
    val delay: String?,
    val isFilled: Boolean,
) : Serializable {

    val isDelayButton: Boolean
        get() = !delay.isNullOrEmpty()

    val isDismissButton: Boolean
        get() = action.equals(ACTION_CLOSE, ignoreCase = true)

    val isRateButton: Boolean
        get() = action.equals(ACTION_RATE, ignoreCase = true)

    val isPlusUpdateButton: Boolean
        get() = action.equals(ACTION_PLUS_UPDATE, ignoreCase = true)
}
