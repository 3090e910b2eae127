/*
 * Stateless shared consumer that casts each result to ApiResult and hands it to
 * ApiClient.logResponse.
 */
package app.api;

import com.galtevia.data.ApiResult;

public final class ResultConsumer implements w8.e_2 {
  public static final ResultConsumer instance = new ResultConsumer();

  private ResultConsumer() {
  }

  @Override
  public final void a(Object result) {
    ApiClient.logResponse((ApiResult) result);
  }
}
