package com.galtevia.data

/**
 * A [BoundingBox] requested at one map zoom level. Two boxes are equal only at the same zoom
 * level, so they can key a cache.
 */
class ZoomBoundingBox @JvmOverloads constructor(
    sw: Position,
    ne: Position,
    val zoomLevel: Int,
    clampToWorld: Boolean = false,
) : BoundingBox(sw, ne, clampToWorld) {

    override fun equals(other: Any?): Boolean =
        super.equals(other) && zoomLevel == (other as ZoomBoundingBox).zoomLevel

    override fun hashCode(): Int = 31 * super.hashCode() + zoomLevel

    override fun toString(): String = "ZoomBoundingBox(sw=$sw, ne=$ne, zoomLevel=$zoomLevel)"
}
