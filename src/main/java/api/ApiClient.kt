/*
 * Sends signed or token-authorized HTTP requests through one shared OkHttp client and wraps each
 * outcome in an ApiResult with timing data. Each public verb calls requestWithToken. That method
 * gets a login token from the HttpRequester, then createRequestObservable runs the blocking
 * executeHttp inside a Single. On a server authorization error it asks for a fresh token and tries
 * again with one retry fewer. executeHttp maps failing status codes to Galtevia exceptions and
 * updates serverClockOffset from each network Date header; signed headers and Retry-After times
 * later read that offset. Streamed GETs read the cache first and go to the network only when the
 * cached entry is expired or older than a given time.
 */
package api

import android.net.ConnectivityManager
import android.os.Build
import app.api.HttpMethod
import app.api.HttpQuery
import app.api.HttpRequester
import app.api.RequestHash
// ServerEnvironment is a Java class; its static Companion field holds the environments.
import app.api.ServerEnvironment.Companion as ServerEnvironment
import app.util.NetworkUtils
import com.galtevia.api.exception.GalteviaClientOutdatedException
import com.galtevia.api.exception.GalteviaException
import com.galtevia.api.exception.GalteviaHTTPException
import com.galtevia.api.exception.GalteviaJSONParsingException
import com.galtevia.api.exception.GalteviaNoConnectionException
import com.galtevia.api.exception.GalteviaServerAuthorizationException
import com.galtevia.api.exception.GalteviaServerProblemException
import com.galtevia.api.exception.GalteviaServiceUnavailableException
import com.galtevia.api.exception.GalteviaTamperedException
import com.galtevia.api.exception.GalteviaUnexpectedErrorException
import com.galtevia.api.exception.GalteviaUserUnknownException
import com.galtevia.data.ApiResult
import com.galtevia.data.ApiTimeData
import com.galtevia.data.HttpResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleSource
import java.io.IOException
import java.net.UnknownHostException
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import json.JsonParser
import kotlin.math.abs
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.buffer
import okio.source
import org.brotli.dec.BrotliInputStream
import org.json.JSONException
import timber.log.Timber

class ApiClient(
        appName: String,
        versionString: String,
        private val signatureHash: String,
        private var urlPrefix: String,
        private val userTokenProvider: HttpRequester,
        cache: Cache,
        private val connectivityManager: ConnectivityManager?,
        private val ioScheduler: Scheduler) : HttpQuery {

    private val version: String = versionString

    /**
     * Computed once from the starting prefix; it decides whether the basic-auth authenticator is
     * installed on the client below.
     */
    private val isProduction: Boolean = ServerEnvironment.isProductionUrl(urlPrefix)

    /**
     * For example, appName App and version 1.2 on Android 13 give "App/1.2 Android 13"; it is sent
     * as User-Agent on every request.
     */
    private val userAgent: String = String.format(
            Locale.US, "%s/%s Android %s",
            appName, version, Build.VERSION.RELEASE)

    /**
     * Milliseconds to add to local time to reach server time, positive when the server clock is
     * ahead. It stays 0 until a network response carries a Date header. It is written in
     * executeHttp and read by buildAuthHeader and parseRetryAfter, which may run on different
     * scheduler threads, hence volatile.
     */
    @Volatile private var serverClockOffset = 0L

    private object DateHeaders {
        /**
         * Returns the header as epoch milliseconds, or 0 when the header is missing or unparsable;
         * every caller treats 0 as "no value".
         */
        fun parseHeaderDate(response: Response, name: String): Long {
            val date = response.headers.getDate(name)
            return date?.time ?: 0L
        }
    }

    /**
     * The application interceptor advertises brotli. The network interceptor decodes brotli
     * bodies, so what the cache stores and what the caller reads is already plain.
     */
    private val client = OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor { chain ->
                val requestWithEncoding = chain.request().newBuilder()
                        .header("Accept-Encoding", "br")
                        .build()
                // Setting Accept-Encoding explicitly stops OkHttp from adding its own gzip header
                // and transparent gzip decoding, so only brotli or unencoded bodies are expected.
                chain.proceed(requestWithEncoding)
            }
            .addNetworkInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // Only the exact value "br" is decoded; any other or combined encoding passes
                // through untouched.
                if ("br" == response.header("Content-Encoding")) {
                    val responseBody = response.body
                    if (responseBody != null) {
                        // decode the brotli compressed body
                        val decompressed = BrotliInputStream(responseBody.source().inputStream()).source().buffer()
                        // Content-Encoding is removed so no later layer decodes again; length -1
                        // marks the decoded size as unknown.
                        return@addNetworkInterceptor response.newBuilder()
                                .removeHeader("Content-Encoding")
                                .body(decompressed.asResponseBody(responseBody.contentType(), -1L))
                                .build()
                    }
                }
                response
            }
            .apply {
                // Only non-production servers answer 401 challenges with basic credentials.
                // Returning null when the request already had an Authorization header makes OkHttp
                // pass the 401 on instead of looping.
                if (!isProduction) {
                    authenticator { route, response ->
                        if (response.request.header("Authorization") != null) {
                            return@authenticator null // Give up, we've already attempted to auth.
                        }
                        Timber.d("Authenticating for response: %s ", response)
                        Timber.d("Challenges: %s", response.challenges())

                        return@authenticator response.request.newBuilder()
                                .header("Authorization", Credentials.basic(
                                        ServerEnvironment.staging.name.lowercase(Locale.US),
                                        ServerEnvironment.staging.name.lowercase(Locale.US)
                                ))
                                .build()
                    }
                }
            }
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()
            .apply {
                // Caps concurrent asynchronous calls on the dispatcher; the synchronous execute()
                // used in executeHttp is not counted against it.
                dispatcher.maxRequests = 16
            }

    /**
     * Despite the name, returns the server clock offset in milliseconds, not a timeout.
     */
    override fun getTimeout(): Long {
        return serverClockOffset
    }

    /**
     * Offset is server time minus local time at the moment of the call: a server date of 1000500
     * against a local 1000000 gives +500. A 0 date keeps the previous offset.
     */
    private fun updateClockOffset(serverDate: Long) {
        val referenceLocalTime = System.currentTimeMillis()

        if (serverDate != 0L) {
            serverClockOffset = serverDate - referenceLocalTime
        }
    }

    /**
     * doRequest runs only on subscription. If it emits a GalteviaServerAuthorizationException,
     * retryAfterAuthError starts a new token request with one retry fewer. Any other error becomes
     * a server-problem error result.
     */
    private fun createRequestObservable(httpMethod: HttpMethod, urlSuffix: String, body: String?,
                                             userToken: String?,
                                         requestCallback: CacheControl?,
                                         retries: Int): Single<ApiResult<HttpResponse?>> {
        return Single.create<ApiResult<HttpResponse?>> { emitter ->
                    doRequest(userToken, this, httpMethod, urlSuffix, body, requestCallback, retries, emitter)
                }
                .onErrorResumeNext { error ->
                    retryAfterAuthError(this, httpMethod, urlSuffix, body, requestCallback, retries, error)
                }
    }

    /**
     * observeOn moves the blocking work onto ioScheduler, because executeHttp runs synchronously
     * inside Single.create. forceRetry is passed to the token provider and is true only on the
     * retry after an authorization error.
     */
    private fun requestWithToken(httpMethod: HttpMethod, urlSuffix: String, body: String?,
                                    requestCallback: CacheControl?,
                                    retries: Int,
                                    forceRetry: Boolean): Single<ApiResult<HttpResponse?>> {
        return userTokenProvider.request(httpMethod, urlSuffix, forceRetry)
                .observeOn(ioScheduler)
                .flatMap { token -> buildRequest(this, httpMethod, urlSuffix, body, requestCallback, retries, token) }
    }

    /**
     * Executes a single HTTP request.
     */
    @Throws(GalteviaClientOutdatedException::class, GalteviaNoConnectionException::class,
            GalteviaServerProblemException::class, GalteviaTamperedException::class,
            GalteviaUserUnknownException::class)
    /**
     * Blocks the calling thread. A failing non-GET below 500 is returned as a success carrying its
     * status code, unless it is a 401, a 403 with one of the listed codes, or a 503; every other
     * failure throws.
     */
    private fun executeHttp(httpMethod: HttpMethod, urlSuffix: String, body: String?,
                                authHeader: String?, cacheStrategy: CacheControl?): ApiResult<HttpResponse?> {
        var responseBody = ""
        // If request is allowed to access internal cache, do nothing.
        // If the network is not available, abort.
        if (cacheStrategy == CacheControl.FORCE_NETWORK && !isNetworkAvailable) {
            // Only FORCE_NETWORK requests fail early when offline; the others may still be
            // answered from the cache.
            throw GalteviaNoConnectionException("OHQ-02")
        }

        val url = urlPrefix + urlSuffix

        val requestBuilder: Request.Builder = Request.Builder()
                .url(url)
                .header("User-Agent", userAgent)
                .header("Accept-Language", Locale.getDefault().toString())

        when (httpMethod) {
            HttpMethod.GET -> requestBuilder.get()
            HttpMethod.PUT -> body?.run { requestBuilder.put(this.toRequestBody(JSON_MEDIA_TYPE)) }
            HttpMethod.POST -> body?.run { requestBuilder.post(this.toRequestBody(JSON_MEDIA_TYPE)) }
            HttpMethod.DELETE -> requestBuilder.delete()
        }

        if (authHeader != null) {
            // The value is either the WF-LOGIN or the WF-AUTH header built in doRequest.
            requestBuilder.header("WF-API-Authorization", authHeader)
        }

        if (cacheStrategy != null) {
            // With FORCE_CACHE and nothing cached, OkHttp answers 504 without using the network;
            // for a GET that becomes GalteviaHTTPException(504) below.
            requestBuilder.cacheControl(cacheStrategy)
        }

        val request = requestBuilder.build()
        try {
            val response = client.newCall(request).execute()

            // With no network response (served from cache only) this is 0, so the offset and
            // the deviation below stay untouched.
            val serverDate = response.networkResponse
                    ?.let { DateHeaders.parseHeaderDate(it, "Date") } ?: 0L
            if (serverDate != 0L) {
                updateClockOffset(serverDate)
            }

            // string() reads and closes the body, so the response needs no further closing.
            responseBody = response.body?.string() ?: ""

            val responseCode = response.code
            Timber.d("%s %s -> %s %s %s",
                    httpMethod.toString(), url, responseCode,
                    if (response.cacheResponse != null) "[Cache]" else "[Api]",
                    responseBody)
            if (httpMethod == HttpMethod.PUT || httpMethod == HttpMethod.POST) {
                Timber.d("with Body:%s", body)
            }
            // errorCode is the "code" field of a JSON body, or null when the body cannot be
            // parsed.
            if (!response.isSuccessful) {
                val errorCode = parseErrorCode(responseBody)
                // Every 401 throws. Only the fallback case becomes
                // GalteviaServerAuthorizationException, the one doRequest may retry with a fresh
                // token.
                if (responseCode == 401) {
                    if ("#40160" == errorCode) {
                        throw GalteviaTamperedException()
                    }
                    if ("#40140" == errorCode) {
                        // Old credentials are invalid.
                        userTokenProvider.close()
                        throw GalteviaUserUnknownException()
                    }
                    if ("#40120" == errorCode) {
                        throw GalteviaClientOutdatedException()
                    } else {
                        throw GalteviaServerAuthorizationException(
                                "HTTP 401",
                                errorCode,
                                serverDate)
                    }
                }
                if (responseCode == 403 && "#40320" == errorCode) {
                    throw GalteviaClientOutdatedException()
                }
                if (responseCode == 403 && "#40330" == errorCode) {
                    throw GalteviaClientOutdatedException()
                }
                if (responseCode == 503) {
                    // The exception carries the Retry-After time, or null when none can be read.
                    throw GalteviaServiceUnavailableException(parseRetryAfter(response))
                }
                // A failing non-GET below 500 falls through here and is returned as a success with
                // its status code.
                if (httpMethod == HttpMethod.GET || responseCode >= 500) {
                    throw GalteviaHTTPException(responseCode, errorCode)
                }
            }
            val now = System.currentTimeMillis()

            // calculate server->device clock deviation based on reference clock, if available
            var clockDeviation = if (serverDate != 0L) now - serverDate else 0L
            // Example: a server Date 15 minutes behind the device gives a deviation of +15 min,
            // above the 10-minute tolerance, so Expires and Last-modified are shifted 15 minutes
            // into device time; a 5-minute skew is ignored.
            if (abs(clockDeviation) < DEFAULT_CLOCK_DEVIATION_TOLERANCE) {
                // don't apply clock deviation if it doesn't exceed the tolerance level
                clockDeviation = 0L
            }

            // Without an Expires header, the entry expires DEFAULT_EXPIRY_TIME (10 minutes) after
            // now.
            val fetchTime = now + DEFAULT_EXPIRY_TIME
            val expireTime = DateHeaders.parseHeaderDate(response, "Expires")
            val expiry = if (expireTime != 0L) expireTime + clockDeviation else fetchTime
            val lastModified = DateHeaders.parseHeaderDate(response, "Last-modified")
            // Without Last-modified, the response counts as modified at fetch time.
            val modified = if (lastModified != 0L) lastModified + clockDeviation else now
            val timeData = ApiTimeData(modified, now, expiry)
            return ApiResult.success(timeData, HttpResponse(responseBody, responseCode))
        } catch (e: UnknownHostException) {
            client.connectionPool.evictAll()
            // UnknownHostException is an IOException, so it has to be caught first to be reported
            // as no connection rather than a server problem. Evicting the pool makes the next call
            // open new connections.
            throw GalteviaNoConnectionException(null, e)
        } catch (e: IOException) {
            Timber.e(e, "$httpMethod $url OHQ-01")
            client.connectionPool.evictAll()
            throw GalteviaServerProblemException("OHQ-01", e)
        }
    }

    /**
     * Generates an api authentication header.
     *
     * @param serverDate clock offset to server
     * @return auth header
     */
    @Throws(GalteviaUnexpectedErrorException::class, NoSuchAlgorithmException::class)
    private fun buildAuthHeader(serverDate: Long): String {
        // The signed timestamp is local time shifted by the server offset, so it follows server
        // time. signatureHash must be at least 8 characters long, or substring throws.
        val requestHash = RequestHash(System.currentTimeMillis() + serverDate,
                RequestHash.sha256Signature(signatureHash, version))
        val authToken = requestHash.toString() + "." + signatureHash.substring(0, 8)

        Timber.d("Auth-Header: customer=android&version=%s", version)

        return "WF-AUTH android:$version:$authToken"
    }

    private fun buildLoginHeader(token: String): String {
        Timber.d("Auth-Header: customer=android&version=%s", version)

        return "WF-LOGIN android:$version:$token"
    }

    /**
     * Without a ConnectivityManager the network is assumed to be up.
     */
    private val isNetworkAvailable: Boolean
        get() = if (connectivityManager == null) {
            true
        } else NetworkUtils.INSTANCE.isConnected(connectivityManager)


    /**
     * Returns null for a null body or when parsing throws either JSON exception.
     */
    private fun parseErrorCode(responseBody: String?): String? {
        try {
            return responseBody?.run {
                JsonParser.INSTANCE.parseObject(this).getString("code")
            }
        } catch (e: JSONException) {
            // Some error messages don't contain a json object
        } catch (e: GalteviaJSONParsingException) {
            // Some error messages don't contain a json object
        }
        return null
    }

    /**
     * Retry-After may be an HTTP date or a number of seconds. "120" gives now plus the server
     * offset plus 120000 ms, a time on the server clock; a value that is neither yields null.
     */
    private fun parseRetryAfter(response: Response): Date? {
        var result = response.headers.getDate("Retry-After")
        if (result == null) {
            val delay = response.header("Retry-After")
            if (delay != null) {
                try {
                    result = Date(System.currentTimeMillis() + getTimeout()
                            + delay.toInt() * 1000L)
                } catch (nfe: NumberFormatException) {
                    // Well, no retry after date.
                }

            }
        }
        return result
    }

    /**
     * Plain GET with no CacheControl lets OkHttp choose between cache and network by normal HTTP
     * rules.
     */
    override operator fun get(url: String): Single<ApiResult<HttpResponse?>> =
        requestWithToken(
            httpMethod = HttpMethod.GET,
            urlSuffix = url,
            body = null,
            requestCallback = null,
            retries = 1,
            forceRetry = false,
        )

    override fun put(url: String, body: String): Single<ApiResult<HttpResponse?>> {
        return requestWithToken(
                httpMethod = HttpMethod.PUT,
                urlSuffix = url,
                body = body,
                requestCallback = CacheControl.FORCE_NETWORK,
                retries = 1,
                forceRetry = false
        )
    }

    /**
     * minLastModified 0 means only expiry triggers a network fetch.
     */
    override fun stream(url: String): Observable<ApiResult<HttpResponse?>> {
        return streamFrom(url, 0)
    }

    override fun getFromNetwork(url: String): Single<ApiResult<HttpResponse?>> {
        return requestWithToken(
                httpMethod = HttpMethod.GET,
                urlSuffix = url,
                body = null,
                requestCallback = CacheControl.FORCE_NETWORK,
                retries = 1,
                forceRetry = false
        )
    }

    override fun post(url: String, body: String): Single<ApiResult<HttpResponse?>> {
        return requestWithToken(
                httpMethod = HttpMethod.POST,
                urlSuffix = url,
                body = body,
                requestCallback = CacheControl.FORCE_NETWORK,
                retries = 1,
                forceRetry = false
        )
    }

    /**
     * Reads the cached copy first. cacheOrFetch may add a network fetch, so subscribers can
     * receive one or two results.
     */
    override fun streamFrom(url: String, minLastModified: Long): Observable<ApiResult<HttpResponse?>> {
        return requestWithToken(
                httpMethod = HttpMethod.GET,
                urlSuffix = url,
                body = null,
                requestCallback = CacheControl.FORCE_CACHE,
                retries = 1,
                forceRetry = false)
                .toObservable()
                .flatMap { response -> cacheOrFetch(minLastModified, this, url, response) }
                .doOnNext { response -> logResult(response) }
    }

    override fun delete(url: String): Single<ApiResult<HttpResponse?>> = requestWithToken(
        httpMethod = HttpMethod.DELETE,
        urlSuffix = url,
        body = null,
        requestCallback = CacheControl.FORCE_NETWORK,
        retries = 1,
        forceRetry = false
    )

    companion object {

        /**
         * Clock deviations smaller than this should be ignored.
         */
        private const val DEFAULT_CLOCK_DEVIATION_TOLERANCE = (10 * 60 * 1000).toLong()

        /**
         * Expiry offset used when no Expires header is provided.
         */
        private const val DEFAULT_EXPIRY_TIME = DEFAULT_CLOCK_DEVIATION_TOLERANCE

        private val JSON_MEDIA_TYPE = "application/json".toMediaType()

        /**
         * Runs the request and emits its result; authorization failures are emitted as errors while retries remain.
         */
        @Throws(GalteviaUnexpectedErrorException::class, NoSuchAlgorithmException::class)
        private fun doRequest(token: String?, requester: ApiClient,
                                      httpMethod: HttpMethod, urlSuffix: String, body: String?,
                                      requestCallback: CacheControl?,
                                      retries: Int, emitter: SingleEmitter<ApiResult<HttpResponse?>>) {
            // An exception thrown while building the header escapes the try below. Single.create
            // turns it into an error, which retryAfterAuthError maps to a server-problem result. A
            // null token selects the signed header using the current clock offset.
            val authHeader = token?.run {
                requester.buildLoginHeader(token)
            } ?: run {
                requester.buildAuthHeader(requester.getTimeout())

            }

            try {
                // executeHttp blocks here, on the ioScheduler thread chosen in requestWithToken.
                emitter.onSuccess(requester.executeHttp(httpMethod, urlSuffix, body, authHeader, requestCallback))
            } catch (e: GalteviaServerAuthorizationException) {
                // With retries left, the error is emitted so that onErrorResumeNext retries; on
                // the last attempt it becomes an error result. Public calls start at 1, so there
                // is at most one retry: 1 fails, the retry runs with 0 and yields a result.
                if (retries > 0) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                } else {
                    emitter.onSuccess(ApiResult.error(e)) // => this will be with exception
                }
            } catch (e: GalteviaException) {
                // Any other Galtevia exception becomes an ApiResult.error value rather than a
                // stream error.
                emitter.onSuccess(ApiResult.error(e)) // => this will be with exception
            }

        }

        private fun retryAfterAuthError(requester: ApiClient, httpMethod: HttpMethod,
                                             urlSuffix: String, body: String?,
                                             requestCallback: CacheControl?,
                                             retries: Int,
                                             error: Throwable): SingleSource<ApiResult<HttpResponse?>> =
            if (error is GalteviaServerAuthorizationException)
                // The retry asks the provider for a token with forceRetry true and counts retries
                // down.
                requester.requestWithToken(
                    httpMethod = httpMethod,
                    urlSuffix = urlSuffix,
                    body = body,
                    requestCallback = requestCallback,
                    retries = retries - 1,
                    forceRetry = true
                )
            else Single.just(ApiResult.error(
                    GalteviaServerProblemException(null)))

        private fun cacheOrFetch(
                minLastModified: Long,
                requester: ApiClient,
                urlSuffix: String,
                response: ApiResult<HttpResponse?>
        ): ObservableSource<ApiResult<HttpResponse?>> =
            when {
                // Fetches again when the cached data has expired or was last modified before
                // minLastModified. When response.data reports isSuccessful, the cached result is
                // emitted first and the network result follows. Otherwise only the network result
                // is emitted.
                response.apiTimeData?.isExpired == true || response.apiTimeData!!.lastModified < minLastModified -> {
                    val source = requester.getFromNetwork(urlSuffix).toObservable()

                    if (response.data?.isSuccessful == true)
                        Observable.just(response).concatWith(source)
                    else source
                }
                else -> Observable.just(response)
            }

        /* Logs the body and code of each emitted response. */
        private fun logResult(response: ApiResult<HttpResponse?>) {
                val result = response.data
                Timber.d("doOnNext: %s %s", result?.body, result?.responseCode)
            }

        // The parameter named token carries the CacheControl, and lastServerLoginToken carries the
        // login token. An empty token counts as none, so doRequest then builds the signed header.
        private fun buildRequest(
                requester: ApiClient,
                httpMethod: HttpMethod,
                urlSuffix: String,
                body: String?,
                token: CacheControl?,
                retries: Int,
                lastServerLoginToken: String?
        ): Single<ApiResult<HttpResponse?>> = requester.createRequestObservable(
                httpMethod,
                urlSuffix,
                body,
                if (lastServerLoginToken == "") null else lastServerLoginToken,
                token,
                retries
        )
    }
}
