/*
 * Forwards each view click to the static FragmentAlertConfigList.onViewClick, passing the fragment
 * captured at construction together with the clicked view.
 */
package app.alertconfig;

import android.view.View;

import com.galtevia.windalertconfig.FragmentAlertConfigList;

public final class AlertConfigListClickListener implements View.OnClickListener {
    public final FragmentAlertConfigList fragment;

    public AlertConfigListClickListener(final FragmentAlertConfigList fragmentAlertConfigList) {
        this.fragment = fragmentAlertConfigList;
    }

    @Override
    public final void onClick(View it) {
        FragmentAlertConfigList.onViewClick(this.fragment, it);
    }
}
