/*
 * Rx consumer that casts each item to ApiResult and passes it with its repository to
 * AlertConfigRepository.onAlertConfigUpdated.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class StatusResultConsumer implements Consumer {
  public final AlertConfigRepository repository;

  public StatusResultConsumer(AlertConfigRepository alertConfigRepository) {
    this.repository = alertConfigRepository;
  }

  @Override
  public final void accept(Object obj) {
    AlertConfigRepository.onAlertConfigUpdated(this.repository, (ApiResult) obj);
  }
}
