/*
 * Stateless listener shared through INSTANCE; forwards each finished account-deletion task to a
 * handler that only logs success.
 */
package login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class DeleteAccountListener implements OnCompleteListener {
    public static final DeleteAccountListener INSTANCE = new DeleteAccountListener();

    private DeleteAccountListener() {}

    @Override
    public final void onComplete(Task task) {
        LoginViewModel.onAccountDeleted(task);
    }

}
