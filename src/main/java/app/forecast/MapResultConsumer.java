package app.forecast;

import com.galtevia.data.ApiResult;

public final class MapResultConsumer implements w8.e_2 {
  public final AlertConfigRepository repository;

  public MapResultConsumer(AlertConfigRepository alertConfigRepository) {
    this.repository = alertConfigRepository;
  }

  @Override
  public final void a(Object obj) {
    AlertConfigRepository.invalidateAfterCreate(this.repository, (ApiResult) obj);
  }
}
