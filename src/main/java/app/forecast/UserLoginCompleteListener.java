/*
 * Carries the login state and user id into a Task completion callback. When the task finishes,
 * onComplete hands the registrar, both captured values and the task to
 * DeviceTokenRegistrar.processFetchedToken.
 */
package app.forecast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.galtevia.data.UserId;

public final class UserLoginCompleteListener implements OnCompleteListener {
    public final DeviceTokenRegistrar registrar;
    public final boolean loggedIn;
    public final UserId userId;

    public UserLoginCompleteListener(DeviceTokenRegistrar registrar, boolean loggedIn, UserId userId) {
        this.registrar = registrar;
        this.loggedIn = loggedIn;
        this.userId = userId;
    }

    @Override
    public final void onComplete(Task task) {
        DeviceTokenRegistrar.processFetchedToken(this.registrar, this.loggedIn, this.userId, task);
    }
}
