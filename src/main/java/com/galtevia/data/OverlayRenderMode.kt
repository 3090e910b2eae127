package com.galtevia.data

/**
 * How the forecast map overlay is drawn: a colour gradient, or discrete colour steps with wind
 * arrows or wind barbs.
 */
enum class OverlayRenderMode(val isDiscreteColors: Boolean) {
    GRADIENT(false),
    DISCRETE_COLORS_ARROW(true),
    DISCRETE_COLORS_BARBS(true),
}
