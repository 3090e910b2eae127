package com.galtevia.data

/**
 * The data layers of the forecast map. The lower-case names are the "name" values of the map
 * metadata and the {parameter} part of the tile URLs.
 */
enum class ParameterType {
    WINDGUSTS,
    TEMPERATURE,
    RAINSNOW;

    /** Whether the layer holds wind (speed, direction and gusts). */
    val isWindParameter: Boolean
        get() = this == WINDGUSTS
}
