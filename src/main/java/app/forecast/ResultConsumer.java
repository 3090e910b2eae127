package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Callback that passes each ApiResult to AlertConfigRepository.markDirtyOnError.
 */
public final class ResultConsumer implements w8.e_2 {
    public final AlertConfigRepository repository;

    public ResultConsumer(AlertConfigRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void a(Object obj) {
        AlertConfigRepository.markDirtyOnError(this.repository, (ApiResult) obj);
    }
}
