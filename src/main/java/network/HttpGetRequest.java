/*
 * Builds and runs one HTTPS GET: map entries are joined into a query appended to the URL, headers
 * gathered through addHeader are attached, and the body is read as UTF-8 text and returned with
 * the status code in an HttpResponse. execute reads the header map when it sends, so headers must
 * be added before it is called. The stream and connection are released in a finally block whether
 * the request returns or throws.
 */
package network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import com.galtevia.data.HttpResponse;

import timber.log.Timber;

public class HttpGetRequest {

  private final String url;
  private final Map<String, String> params;
  private final Map<String, String> headers;

  public HttpGetRequest(String url, Map<String, String> params) {
    this.url = url;
    this.params = params;
    this.headers = new HashMap<>();
  }

  /**
   * Joins entries as key=value separated by &, in the map's iteration order; a null value becomes
   * empty, so {a=1, b=null} gives "a=1&b=". Keys and values are appended exactly as given.
   */
  private String buildQuery(Map<String, String> params) {
    StringBuilder result = new StringBuilder();

    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
    if (!iterator.hasNext()) {
      return "";
    }
    Map.Entry<String, String> param = iterator.next();
    result.append(
        param.getKey() + "=" + ((param.getValue() != null) ? param.getValue() : ""));
    while (iterator.hasNext()) {
      param = iterator.next();
      result.append(
          "&" + param.getKey() + "=" + ((param.getValue() != null) ? param.getValue() : ""));
    }
    return result.toString();
  }

  /**
   * An empty query leaves the URL unchanged; with no "?" the result is url?query; with a "?" an &
   * is inserted unless the URL already ends in one. Example: "h/p?x=1" plus a=1 gives
   * "h/p?x=1&a=1".
   */
  private String appendQuery(String url, Map<String, String> params) {
    String query = buildQuery(params);
    if (query.isEmpty()) {
      return url;
    } else {
      if (url.contains("?")) {
        return url + (!url.endsWith("&") ? "&" + query : query);
      } else {
        return url + "?" + query;
      }
    }
  }

  /**
   * Reads the whole stream in 8 KB chunks decoded as UTF-8, appending only the count returned by
   * each read so leftover buffer characters are never copied.
   */
  private String readStream(InputStream in) throws IOException {
    BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
    char[] buf = new char[8 * 1024];
    int count;
    StringBuilder sb = new StringBuilder();
    while ((count = r.read(buf)) != -1) {
      sb.append(buf, 0, count);
    }
    return sb.toString();
  }

  public HttpResponse execute() throws IOException {

    String url = appendQuery(this.url, params);
    Timber.i("GET Request URL: " + url);

    HttpsURLConnection c = null;
    InputStream in = null;

    try {
      // The cast throws ClassCastException for a plain http URL, because openConnection then
      // returns a non-HTTPS connection.
      c = (HttpsURLConnection) new URL(url).openConnection();
      // Exceeding either 10-second limit throws SocketTimeoutException out of execute.
      c.setReadTimeout(10000 /* milliseconds */);
      c.setConnectTimeout(10000 /* milliseconds */);
      c.setRequestMethod("GET");

      for (Map.Entry<String, String> header : headers.entrySet()) {
        c.addRequestProperty(header.getKey(), header.getValue());
      }

      c.connect();
      // The status is read before the body; for error statuses getInputStream throws IOException,
      // so in that case no HttpResponse is returned.
      int status = c.getResponseCode();
      in = c.getInputStream();
      String response = null;
      if (in != null) {
        response = readStream(in);
      }
      return new HttpResponse(response, status);

    } finally {
      // Runs on return and on exception alike, closing the body stream before disconnecting.
      if (in != null) {
        in.close();
      }
      if (c != null) {
        c.disconnect();
      }
    }
  }

  /**
   * Stores or replaces a header, so a repeated key keeps its last value, and returns this for
   * chaining.
   */
  public HttpGetRequest addHeader(String key, String value) {
    headers.put(key, value);
    return this;
  }
}
