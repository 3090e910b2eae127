/*
 * Finishes the sign-in-method lookup after an auth failure. The captured login exception and the
 * task go to the view model, which fills the exception's method list and posts it as an error.
 */
package login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.galtevia.api.exception.GalteviaLoginException;

public final class FetchSignInMethodsListener implements OnCompleteListener {
    public final GalteviaLoginException exception;
    public final LoginViewModel viewModel;

    public FetchSignInMethodsListener(GalteviaLoginException exception, LoginViewModel viewModel) {
        this.exception = exception;
        this.viewModel = viewModel;
    }

    @Override
    public final void onComplete(Task task) {
        LoginViewModel.onFetchSignInMethodsComplete(
                this.exception,
                this.viewModel,
                task
        );
    }
}
