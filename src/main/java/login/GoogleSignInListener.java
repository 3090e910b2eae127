/*
 * Receives the Firebase credential sign-in result for a Google account. The account is kept
 * because the handler needs its email to load the session, while the Firebase result decides
 * whether the user is new.
 */
package login;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class GoogleSignInListener implements OnCompleteListener {
    public final LoginViewModel viewModel;
    public final GoogleSignInAccount account;

    public GoogleSignInListener(LoginViewModel viewModel, GoogleSignInAccount account) {
        this.viewModel = viewModel;
        this.account = account;
    }

    @Override
    public final void onComplete(Task task) {
        LoginViewModel.onGoogleSignInComplete(
                this.viewModel,
                this.account,
                task
        );
    }
}
