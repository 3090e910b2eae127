package com.galtevia.units

/**
 * How cloud cover is shown: as a symbol or as a percentage.
 */
enum class CloudCover(val commonLabel: String) {
    SYMBOL("symbol"),
    PERCENT("percent");

    companion object {
        /** The mode of a settings-sync label, null for an unknown one. */
        fun getValue(commonLabel: String?): CloudCover? =
            values().firstOrNull { it.commonLabel == commonLabel }
    }
}
