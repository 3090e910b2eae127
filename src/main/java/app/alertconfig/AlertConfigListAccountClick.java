package app.alertconfig;

import android.view.View;

import com.galtevia.windalertconfig.FragmentAlertConfigList;

/**
 * Click listener bound to one FragmentAlertConfigList that passes every click, with its view, to
 * the static forwardOpenAccountScreen on that fragment class.
 */
public final class AlertConfigListAccountClick implements View.OnClickListener {
    public final FragmentAlertConfigList fragment;

    public AlertConfigListAccountClick(FragmentAlertConfigList fragmentAlertConfigList) {
        this.fragment = fragmentAlertConfigList;
    }

    @Override
    public final void onClick(View view) {
        FragmentAlertConfigList.forwardOpenAccountScreen(this.fragment, view);
    }
}
