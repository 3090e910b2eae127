/*
 * Holds a view model and an alert config, and when a is called it hands both, with the received
 * result, to AlertConfigViewModel.onRestoreResult.
 */
package app.alertconfig;

import com.galtevia.data.ApiResult;
import com.galtevia.data.alertconfig.AlertConfig;

public final class AlertConfigRestoreCallback implements w8.e_2 {
    public final AlertConfigViewModel viewModel;
    public final AlertConfig alertConfig;

    public AlertConfigRestoreCallback(AlertConfigViewModel alertConfigViewModel, AlertConfig alertConfig) {
        this.viewModel = alertConfigViewModel;
        this.alertConfig = alertConfig;
    }

    @Override
    public final void a(Object obj) {
        // The object must be an ApiResult, and any other type makes this cast throw
        // ClassCastException.
        AlertConfigViewModel.onRestoreResult(this.viewModel, this.alertConfig, (ApiResult) obj);
    }
}
