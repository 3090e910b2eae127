package com.galtevia.api.data

import com.galtevia.data.ApiTimeData
import com.galtevia.data.Cluster

/**
 * The station reports and report clusters inside one map area.
 */
class MapReportAPIResult(
    val mapReports: List<MapReport>,
    val clusters: List<Cluster>,
    val apiTimeData: ApiTimeData,
) {
    /**
     * This result with the reports and clusters of [newer] added; a newer report replaces the
     * report of the same station. Returns this result itself when [newer] adds or changes
     * nothing. The time data stays this result's.
     */
    fun merge(newer: MapReportAPIResult): MapReportAPIResult {
        val reports = LinkedHashMap<MapReport, MapReport>()
        mapReports.forEach { reports[it] = it }
        var changed = false
        for (report in newer.mapReports) {
            val old = reports.put(report, report)
            if (old == null || old.weatherData != report.weatherData) {
                changed = true
            }
        }
        val mergedClusters = LinkedHashSet(clusters)
        if (mergedClusters.addAll(newer.clusters)) {
            changed = true
        }
        return if (changed) {
            MapReportAPIResult(ArrayList(reports.values), ArrayList(mergedClusters), apiTimeData)
        } else {
            this
        }
    }
}
