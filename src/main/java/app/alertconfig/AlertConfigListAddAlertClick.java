package app.alertconfig;

import android.view.View;

import com.galtevia.windalertconfig.FragmentAlertConfigList;

/**
 * Click listener bound to one FragmentAlertConfigList that passes every click, with its view, to
 * the static forwardAddAlertClicked on that fragment class.
 */
public final class AlertConfigListAddAlertClick implements View.OnClickListener {
    public final FragmentAlertConfigList fragment;

    public AlertConfigListAddAlertClick(FragmentAlertConfigList fragmentAlertConfigList) {
        this.fragment = fragmentAlertConfigList;
    }

    @Override
    public final void onClick(View view) {
        FragmentAlertConfigList.forwardAddAlertClicked(this.fragment, view);
    }
}
