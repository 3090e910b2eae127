/*
 * Keeps the view model and the typed email so the static sign-in handler can load the session or
 * map the failure for that email.
 */
package login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class EmailSignInListener implements OnCompleteListener {
    public final LoginViewModel viewModel;
    public final String email;

    public EmailSignInListener(LoginViewModel viewModel, String email) {
        this.viewModel = viewModel;
        this.email = email;
    }

    @Override
    public final void onComplete(Task task) {
        LoginViewModel.onEmailSignInComplete(this.viewModel, this.email, task);
    }
}
