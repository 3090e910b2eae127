package com.galtevia.data.tide

/**
 * The stage of the tide at one hour.
 */
enum class TideStage {
    RISING,
    FALLING,
    HIGHWATER,
    LOWWATER,
    UNKNOWN;

    val isHighOrLowwater: Boolean
        get() = this == HIGHWATER || this == LOWWATER
}
