/*
 * Keeps the view model and the address the reset mail went to, so the static handler can report
 * success with that email or map the failure.
 */
package login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class PasswordResetListener implements OnCompleteListener {
    public final LoginViewModel viewModel;
    public final String email;

    public PasswordResetListener(LoginViewModel viewModel, String email) {
        this.viewModel = viewModel;
        this.email = email;
    }

    @Override
    public final void onComplete(Task task) {
        LoginViewModel.onPasswordResetComplete(this.viewModel, this.email, task);
    }
}
