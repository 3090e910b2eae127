/*
 * Casts the object received by a to ApiResult and hands it, with the stored view model, to
 * AlertConfigViewModel.onAlertConfigListResult.
 */
package app.alertconfig;

import com.galtevia.data.ApiResult;

public final class ConfigListCallback implements w8.e_2 {
    public final AlertConfigViewModel viewModel;

    public ConfigListCallback(AlertConfigViewModel alertConfigViewModel) {
        this.viewModel = alertConfigViewModel;
    }

    @Override
    public final void a(Object obj) {
        AlertConfigViewModel.onAlertConfigListResult(this.viewModel, (ApiResult) obj);
    }
}
