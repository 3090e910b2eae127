/*
 * Bridges the Firebase account-creation task back into LoginViewModel. The view model, the
 * preferences used to record verification and the typed email are captured at creation and handed
 * unchanged to the static completion handler.
 */
package login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class CreateAccountListener implements OnCompleteListener {
    public final LoginViewModel viewModel;
    public final LoginPreferences loginState;
    public final String email;

    public CreateAccountListener(LoginViewModel viewModel, LoginPreferences loginState, String email) {
        this.viewModel = viewModel;
        this.loginState = loginState;
        this.email = email;
    }

    @Override
    public final void onComplete(Task task) {
        LoginViewModel.onCreateAccountComplete(
                this.viewModel,
                this.loginState,
                this.email,
                task
        );
    }
}
