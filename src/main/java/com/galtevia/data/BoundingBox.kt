package com.galtevia.data

import java.io.Serializable

/**
 * An area between a south-west and a north-east corner. A box whose west longitude is larger
 * than its east one crosses the 180th meridian.
 *
 * With [clampToWorld] the corners are moved into the valid ranges (latitude -90 to 90, longitude
 * -180 to 180), as a box widened around the visible map can reach beyond them.
 */
open class BoundingBox @JvmOverloads constructor(
    sw: Position,
    ne: Position,
    clampToWorld: Boolean = false,
) : Serializable {

    val sw: Position = if (clampToWorld) clamp(sw) else sw

    val ne: Position = if (clampToWorld) clamp(ne) else ne

    /** True when the position lies inside the box or on its edge; false for no position. */
    fun isInBoundingBox(position: Position?): Boolean {
        if (position == null) {
            return false
        }
        if (position.latitude < sw.latitude || position.latitude > ne.latitude) {
            return false
        }
        return if (sw.longitude <= ne.longitude) {
            position.longitude >= sw.longitude && position.longitude <= ne.longitude
        } else {
            position.longitude >= sw.longitude || position.longitude <= ne.longitude
        }
    }

    /** True when both corners of this box lie inside [other]. */
    fun fitsInBoundingBox(other: BoundingBox): Boolean =
        other.isInBoundingBox(sw) && other.isInBoundingBox(ne)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        other as BoundingBox
        return sw == other.sw && ne == other.ne
    }

    override fun hashCode(): Int = 31 * sw.hashCode() + ne.hashCode()

    override fun toString(): String = "BoundingBox(sw=$sw, ne=$ne)"

    companion object {
        /** Returned where no box can be given; callers compare against this instance. */
        val ZERO = BoundingBox(Position.ZERO, Position.ZERO)

        private fun clamp(position: Position): Position =
            Position(
                position.latitude.coerceIn(-90.0, 90.0),
                position.longitude.coerceIn(-180.0, 180.0),
            )
    }
}
