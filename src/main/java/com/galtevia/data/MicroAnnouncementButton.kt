package com.galtevia.data

/**
 * A button of a micro announcement. action is a URI to open, or "close".
 */
data class MicroAnnouncementButton(val caption: String, val action: String) {

    val isCloseButton: Boolean
        get() = action.equals("close", ignoreCase = true)
}
