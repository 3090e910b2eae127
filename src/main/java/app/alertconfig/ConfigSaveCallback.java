/*
 * Casts the object received by a to ApiResult and hands it, with the stored view model, to
 * AlertConfigViewModel.onAlertConfigSaveResult.
 */
package app.alertconfig;

import com.galtevia.data.ApiResult;

public final class ConfigSaveCallback implements w8.e_2 {
    public final AlertConfigViewModel viewModel;

    public ConfigSaveCallback(AlertConfigViewModel alertConfigViewModel) {
        this.viewModel = alertConfigViewModel;
    }

    @Override
    public final void a(Object obj) {
        AlertConfigViewModel.onAlertConfigSaveResult(this.viewModel, (ApiResult) obj);
    }
}
