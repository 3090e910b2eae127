/*
 * Rx consumer that casts each item to ApiResult and passes it with its repository to
 * AlertConfigRepository.onAlertConfigDeleted.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class MapResultConsumer implements Consumer {
  public final AlertConfigRepository repository;

  public MapResultConsumer(AlertConfigRepository alertConfigRepository) {
    this.repository = alertConfigRepository;
  }

  @Override
  public final void accept(Object obj) {
    AlertConfigRepository.onAlertConfigDeleted(this.repository, (ApiResult) obj);
  }
}
