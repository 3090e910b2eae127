/*
 * Casts the object received by a to ApiResult and hands it, with the stored view model, to
 * AlertConfigViewModel.onAlertConfigSyncResult.
 */
package app.alertconfig;

import com.galtevia.data.ApiResult;

public final class ConfigSyncCallback implements w8.e_2 {
    public final AlertConfigViewModel viewModel;

    public ConfigSyncCallback(AlertConfigViewModel alertConfigViewModel) {
        this.viewModel = alertConfigViewModel;
    }

    @Override
    public final void a(Object obj) {
        AlertConfigViewModel.onAlertConfigSyncResult(this.viewModel, (ApiResult) obj);
    }
}
