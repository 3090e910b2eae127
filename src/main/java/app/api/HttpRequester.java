package app.api;

/**
 * Sends a request with the given method to url. Calling close ends use of the requester.
 */
public interface HttpRequester {

   t8.l_2<String> request(HttpMethod method, String url, boolean auth);

   void close();
}
