package app.alertconfig;

import com.galtevia.data.ApiResult;

/**
 * Hands the result of deleting a config to the view model.
 */
public final class DeleteResultConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final AlertConfigViewModel viewModel;

    public DeleteResultConsumer(AlertConfigViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        AlertConfigViewModel.dispatchDeleteResult(this.viewModel, (ApiResult) obj);
    }
}
