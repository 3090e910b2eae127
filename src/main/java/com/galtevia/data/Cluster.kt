package com.galtevia.data

/**
 * A group of spots or reports shown as one map marker. Equality leaves out the time data, so a
 * cluster fetched again is the same cluster.
 */
data class Cluster(
    val id: String,
    val name: String,
    val position: Position,
    val count: Int,
    val clusterType: ClusterType,
) {
    var apiTimeData: ApiTimeData = ApiTimeData()
        private set

    constructor(
        id: String,
        name: String,
        position: Position,
        count: Int,
        clusterType: ClusterType,
        apiTimeData: ApiTimeData,
    ) : this(id, name, position, count, clusterType) {
        this.apiTimeData = apiTimeData
    }

    /** The "tp" value of a cluster in the map and search answers. */
    enum class ClusterType(val code: String) {
        FORECAST("fc"),
        REPORT("wc");

        companion object {
            /** The type for a "tp" code, null for an unknown one. */
            fun getInstance(code: String?): ClusterType? = values().firstOrNull { it.code == code }
        }
    }
}
