/*
 * Holds one request's url, client, method, body, token, listener and retry count. When invoked
 * with an emitter, it passes all of them unchanged, plus the emitter, to ApiClient.performRequest.
 */
package app.api;

import com.galtevia.api.exception.GalteviaUnexpectedErrorException;

import java.security.NoSuchAlgorithmException;

public final class RequestAction implements t8.o_2 {
  public final String url;
  public final ApiClient client;
  public final HttpMethod method;
  public final String body;
  public final String token;
  public final ma.d_2 listener;
  /**
   * Forwarded as given; how the retries are counted is decided inside performRequest.
   */
  public final int retries;

  public RequestAction(String url, ApiClient client, HttpMethod method, String body, String token, ma.d_2 listener, int retries) {
    this.url = url;
    this.client = client;
    this.method = method;
    this.body = body;
    this.token = token;
    this.listener = listener;
    this.retries = retries;
  }

  @Override
  public final void a(t8.m_2 emitter) throws GalteviaUnexpectedErrorException, NoSuchAlgorithmException {
    ApiClient.performRequest(url, client, method, body, token, listener, retries, emitter);
  }
}
