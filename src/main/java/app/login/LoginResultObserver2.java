/*
 * Observer of the login view model's state. It casts each emitted value to Resource and passes it,
 * with the password layout and the owning fragment, to EmailLoginFragment.onLoginResult, which
 * shows the password error.
 */
package app.login;

import com.google.android.material.textfield.TextInputLayout;

import androidx.lifecycle.Observer;
import resource.Resource;

public final class LoginResultObserver2 implements Observer {
    public final TextInputLayout layout;
    public final EmailLoginFragment owner;

    public LoginResultObserver2(TextInputLayout layout, EmailLoginFragment owner) {
        this.layout = layout;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        EmailLoginFragment.onLoginResult(layout, owner, (Resource) value);
    }
}
