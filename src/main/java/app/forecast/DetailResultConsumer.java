package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Passes an ApiResult to AlertConfigRepository.invalidateAfterDelete for the captured repository.
 */
public final class DetailResultConsumer implements w8.e_2 {
  public final AlertConfigRepository repository;

  public DetailResultConsumer(AlertConfigRepository alertConfigRepository) {
    this.repository = alertConfigRepository;
  }

  @Override
  public final void a(Object obj) {
    AlertConfigRepository.invalidateAfterDelete(this.repository, (ApiResult) obj);
  }
}
