/*
 * Completes the verification-email send started after account creation. It carries the login
 * preferences, in the field named viewModel, and the auth instance, so success records the current
 * user's verification time.
 */
package login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public final class TokenRefreshListener implements OnCompleteListener {
    public final LoginPreferences viewModel;
    public final FirebaseAuth auth;

    public TokenRefreshListener(LoginPreferences viewModel, FirebaseAuth auth) {
        this.viewModel = viewModel;
        this.auth = auth;
    }

    @Override
    public final void onComplete(Task task) {
        LoginViewModel.onTokenRefreshComplete(
                this.viewModel,
                this.auth,
                task
        );
    }
}
