package com.galtevia.data

import kotlin.math.roundToInt

/**
 * The 16 points of the compass, clockwise from north, with their bearing in whole degrees.
 */
enum class Direction(val degrees: Int) {
    N(0),
    NNE(23),
    NE(45),
    ENE(68),
    E(90),
    ESE(113),
    SE(135),
    SSE(158),
    S(180),
    SSW(203),
    SW(225),
    WSW(248),
    W(270),
    WNW(293),
    NW(315),
    NNW(338);

    companion object {
        /** Bearings run from 0 to 360; anything else, such as 999, means unknown. */
        fun isValidDirection(degrees: Int): Boolean = degrees in 0..360

        /**
         * The 1-based position of the nearest compass point: 1 for N (also for 360), 2 for NNE,
         * up to 16 for NNW.
         */
        fun getOrdinal(degrees: Int): Int = ((degrees / 22.5).roundToInt() % 16 + 16) % 16 + 1
    }
}
