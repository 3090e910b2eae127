/*
 * Builds AlertConfigViewModel instances for ViewModelProvider, handing each one the service and
 * session given to this factory.
 */
package app.alertconfig;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.api.AlertConfigService;
import app.forecast.UserSession;

public final class AlertConfigViewModelFactory implements ViewModelProvider.Factory {
    private final AlertConfigService alertConfigService;
    private final UserSession sessionService;

    public AlertConfigViewModelFactory(AlertConfigService alertConfigService, UserSession sessionService) {
        super();
        this.alertConfigService = alertConfigService;
        this.sessionService = sessionService;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom accepts AlertConfigViewModel or any supertype of it such as ViewModel;
        // any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(AlertConfigViewModel.class)) {
            return (T) new AlertConfigViewModel(this.alertConfigService, this.sessionService);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
