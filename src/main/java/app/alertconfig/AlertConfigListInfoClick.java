package app.alertconfig;

import android.view.View;

import com.galtevia.windalertconfig.FragmentAlertConfigList;

/**
 * Click listener bound to one FragmentAlertConfigList that passes every click, with its view, to
 * the static forwardAlertsInfoClicked on that fragment class.
 */
public final class AlertConfigListInfoClick implements View.OnClickListener {
    public final FragmentAlertConfigList fragment;

    public AlertConfigListInfoClick(FragmentAlertConfigList fragmentAlertConfigList) {
        this.fragment = fragmentAlertConfigList;
    }

    @Override
    public final void onClick(View view) {
        FragmentAlertConfigList.forwardAlertsInfoClicked(this.fragment, view);
    }
}
