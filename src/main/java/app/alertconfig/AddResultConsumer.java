package app.alertconfig;

import com.galtevia.data.ApiResult;
import com.galtevia.data.alertconfig.AlertConfig;

/**
 * Hands the result of adding one config, with that config, to the view model.
 */
public final class AddResultConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final AlertConfigViewModel viewModel;
    public final AlertConfig alertConfig;

    public AddResultConsumer(AlertConfigViewModel viewModel, AlertConfig alertConfig) {
        this.viewModel = viewModel;
        this.alertConfig = alertConfig;
    }

    @Override
    public final void accept(Object obj) {
        AlertConfigViewModel.dispatchAddResult(this.viewModel, this.alertConfig, (ApiResult) obj);
    }
}
