package app.alertconfig;

import android.view.View;

import com.galtevia.windalertconfig.FragmentAlertConfigList;

/**
 * Click listener bound to one FragmentAlertConfigList that passes every click, with its view, to
 * the static forwardNotificationSettingsClicked on that fragment class, and it keeps no other
 * state.
 */
public final class AlertConfigListNotificationSettingsClick implements View.OnClickListener {
    public final FragmentAlertConfigList fragment;

    public AlertConfigListNotificationSettingsClick(FragmentAlertConfigList fragmentAlertConfigList) {
        this.fragment = fragmentAlertConfigList;
    }

    @Override
    public final void onClick(View view) {
        FragmentAlertConfigList.forwardNotificationSettingsClicked(this.fragment, view);
    }
}
