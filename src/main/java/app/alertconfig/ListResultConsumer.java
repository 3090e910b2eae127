/*
 * Casts the untyped Rx value to ApiResult and passes it, with the stored view model, to
 * AlertConfigViewModel.dispatchListResult.
 */
package app.alertconfig;

import com.galtevia.data.ApiResult;

/**
 * Hands the loaded config list to the view model.
 */
public final class ListResultConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final AlertConfigViewModel viewModel;

    public ListResultConsumer(AlertConfigViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        AlertConfigViewModel.dispatchListResult(this.viewModel, (ApiResult) obj);
    }
}
