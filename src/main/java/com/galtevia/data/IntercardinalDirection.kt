package com.galtevia.data

import kotlin.math.roundToInt

/**
 * The eight 45° sectors of a wind alert, named by their centre bearing.
 */
enum class IntercardinalDirection(val degrees: Int) {
    N(0),
    NE(45),
    E(90),
    SE(135),
    S(180),
    SW(225),
    W(270),
    NW(315);

    /**
     * True when the bearing lies less than 22.5° from the centre of this sector, so each whole
     * bearing lies in exactly one sector. Bearings outside 0..360 lie in none.
     */
    fun isInSector(direction: Int): Boolean {
        if (!Direction.isValidDirection(direction)) {
            return false
        }
        val difference = ((direction - degrees) % 360 + 540) % 360 - 180
        return difference >= -22 && difference <= 22
    }

    companion object {
        /** The sector of a bearing; negative bearings and those over 360 wrap around. */
        fun getInstance(azimuth: Int): IntercardinalDirection {
            val index = (azimuth / 45.0).roundToInt()
            return values()[(index % 8 + 8) % 8]
        }
    }
}
