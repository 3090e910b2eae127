package com.galtevia.data

/**
 * The side of its anchor view a tooltip is shown on.
 */
enum class TooltipGravity {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
}
