package com.galtevia.data

import com.galtevia.api.exception.GalteviaException

/**
 * The outcome of an API call: its time data, the data if there is any, and the error if there was
 * one. A result can hold both, for example cached data together with the error of a refresh.
 */
data class ApiResult<T>(
    val apiTimeData: ApiTimeData,
    val data: T?,
    val exception: GalteviaException? = null,
) {

    /**
     * Combines this (earlier) result with a newer one of the same request. A newer result with
     * data replaces this one. A newer result without data keeps this result's data and time data
     * and takes the newer exception, so stale data stays on screen together with the error.
     */
    fun merge(newer: ApiResult<T>): ApiResult<T> =
        if (newer.data != null) newer else ApiResult(apiTimeData, data, newer.exception)

    companion object {
        fun <T> success(apiTimeData: ApiTimeData, data: T): ApiResult<T> = ApiResult(apiTimeData, data, null)

        /** A result without data; its time data is already expired. */
        fun <T> error(exception: GalteviaException?): ApiResult<T> = ApiResult(ApiTimeData(), null, exception)

        /** A result with other data but the time data and exception of result. */
        fun <T> from(result: ApiResult<*>, data: T?): ApiResult<T> =
            ApiResult(result.apiTimeData, data, result.exception)
    }
}
