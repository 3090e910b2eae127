/*
 * Takes a method, a URL and an auth flag and returns a Single of String; close is also part of the
 * contract.
 */
package app.api;

import io.reactivex.rxjava3.core.Single;

public interface HttpRequester {

   Single<String> request(HttpMethod method, String url, boolean auth);

   void close();
}
