package com.galtevia.data

import org.json.JSONObject

/**
 * A tide station near a spot, with its distance from the spot in km and its bearing from it in
 * degrees.
 */
data class NearbyTideStation(
    val name: String,
    val distance: Double,
    val direction: Int,
) {
    companion object {
        /** Reads a station of the nearby-tide-stations answer: "n", "dist" and "dir". */
        fun fromJson(json: JSONObject): NearbyTideStation =
            NearbyTideStation(json.getString("n"), json.getDouble("dist"), json.getInt("dir"))
    }
}
