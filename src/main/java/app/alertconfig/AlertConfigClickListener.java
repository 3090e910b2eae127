/*
 * Click listener that hands each click to
 * FragmentAlertConfigList.AlertConfigItemListener.forwardRestoreAlertConfig, along with the
 * fragment and alert config captured at construction.
 */
package app.alertconfig;

import android.view.View;

import com.galtevia.data.alertconfig.AlertConfig;
import com.galtevia.windalertconfig.FragmentAlertConfigList;

public final class AlertConfigClickListener implements View.OnClickListener {
    public final FragmentAlertConfigList fragment;
    public final AlertConfig alertConfig;

    public AlertConfigClickListener(FragmentAlertConfigList fragmentAlertConfigList, AlertConfig alertConfig) {
        this.fragment = fragmentAlertConfigList;
        this.alertConfig = alertConfig;
    }

    @Override
    public final void onClick(View view) {
        // Passes the clicked view along with both stored references, and the listener keeps no
        // other state.
        FragmentAlertConfigList.AlertConfigItemListener.forwardRestoreAlertConfig(this.fragment, this.alertConfig, view);
    }
}
