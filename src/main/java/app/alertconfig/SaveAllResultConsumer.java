package app.alertconfig;

import com.galtevia.data.ApiResult;

/**
 * Hands the result of saving the whole config list to the view model.
 */
public final class SaveAllResultConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final AlertConfigViewModel viewModel;

    public SaveAllResultConsumer(AlertConfigViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        AlertConfigViewModel.dispatchSaveAllResult(this.viewModel, (ApiResult) obj);
    }
}
