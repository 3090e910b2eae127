/*
 * RxJava Consumer that casts each item to ApiResult and hands it, together with the held
 * repository, to AlertConfigRepository.onAlertConfigsSaved.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class ResultConsumer implements Consumer {
    public final AlertConfigRepository repository;

    public ResultConsumer(AlertConfigRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void accept(Object obj) {
        AlertConfigRepository.onAlertConfigsSaved(this.repository, (ApiResult) obj);
    }
}
