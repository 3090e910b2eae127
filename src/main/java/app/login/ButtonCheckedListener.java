/*
 * Checked-change listener that passes the held button, the toggled CompoundButton and its new
 * state to BaseLoginFragment.onTosCheckedChanged on every change.
 */
package app.login;

import android.widget.Button;
import android.widget.CompoundButton;

public final class ButtonCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Button button;
    
    public ButtonCheckedListener(Button button) {
        this.button = button;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        BaseLoginFragment.onTosCheckedChanged(button, compoundButton, isChecked);
    }
}
