/*
 * Casts the object received by a to Throwable and hands it, with the stored view model, to
 * AlertConfigViewModel.onAlertConfigListError.
 */
package app.alertconfig;

public final class ApiErrorCallback implements w8.e_2 {
    public final AlertConfigViewModel viewModel;

    public ApiErrorCallback(AlertConfigViewModel alertConfigViewModel) {
        this.viewModel = alertConfigViewModel;
    }

    @Override
    public final void a(Object obj) {
        AlertConfigViewModel.onAlertConfigListError(this.viewModel, (Throwable) obj);
    }
}
