package com.galtevia.data

/**
 * Body and status code of an HTTP response.
 */
class HttpResponse(val body: String, val responseCode: Int) {

    /** True for a 2xx status. */
    val isSuccessful: Boolean
        get() = responseCode in 200..299
}
