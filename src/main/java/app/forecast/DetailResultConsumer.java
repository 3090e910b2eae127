/*
 * Rx consumer that casts each item to ApiResult and passes it with its repository to
 * AlertConfigRepository.onAlertConfigAdded.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class DetailResultConsumer implements Consumer {
  public final AlertConfigRepository repository;

  public DetailResultConsumer(AlertConfigRepository alertConfigRepository) {
    this.repository = alertConfigRepository;
  }

  @Override
  public final void accept(Object obj) {
    AlertConfigRepository.onAlertConfigAdded(this.repository, (ApiResult) obj);
  }
}
