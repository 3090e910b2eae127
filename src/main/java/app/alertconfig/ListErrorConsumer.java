package app.alertconfig;

/**
 * Hands an error of the config list stream to the view model.
 */
public final class ListErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final AlertConfigViewModel viewModel;

    public ListErrorConsumer(AlertConfigViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        AlertConfigViewModel.dispatchListError(this.viewModel, (Throwable) obj);
    }
}
