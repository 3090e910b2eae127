package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Passes an ApiResult to AlertConfigRepository.invalidateAfterSubmit for the captured repository.
 */
public final class StatusResultConsumer implements w8.e_2 {
  public final AlertConfigRepository repository;

  public StatusResultConsumer(AlertConfigRepository alertConfigRepository) {
    this.repository = alertConfigRepository;
  }

  @Override
  public final void a(Object obj) {
    AlertConfigRepository.invalidateAfterSubmit(this.repository, (ApiResult) obj);
  }
}
