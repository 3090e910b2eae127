/*
 * Routes row events from the alert list adapter back into FragmentAlertConfigList, reaching the
 * fragment's private adapter, view model and tracking through its static forward accessors. A
 * changed row is taken out of the adapter, deleted through the view model and announced in a
 * snackbar whose undo action adds it back. Toggling a row saves its active flag for logged-in
 * users. Clicking a row opens the editor only for editable wind forecast configs. A remove gesture
 * starts the fragment's edit action mode.
 */
package com.galtevia.windalertconfig;

import static com.galtevia.windalertconfig.FragmentAlertConfigList.forwardFinishActionMode;
import static com.galtevia.windalertconfig.FragmentAlertConfigList.forwardStartActionMode;
import static com.galtevia.windalertconfig.FragmentAlertConfigList.forwardTrackAlertConfigDeleted;
import static com.galtevia.windalertconfig.FragmentAlertConfigList.forwardTrackPaused;
import static com.galtevia.windalertconfig.FragmentAlertConfigList.forwardTrackPlayed;
import static com.galtevia.windalertconfig.FragmentAlertConfigList.getAlertConfigListAdapter;
import static com.galtevia.windalertconfig.FragmentAlertConfigList.getAlertConfigViewModel;

import android.view.View;

import androidx.navigation.Navigation;

import com.google.android.material.snackbar.Snackbar;
import com.galtevia.R;
import com.galtevia.api.exception.GalteviaClientOutdatedException;
import com.galtevia.data.Spot;
import com.galtevia.data.alertconfig.AlertConfig;
import com.galtevia.data.alertconfig.WindFCAlertConfigContent;

import java.util.Map;

import app.alertconfig.AlertConfigAdapter;

import app.util.ItemListener;

final class AlertConfigItemListener implements ItemListener<AlertConfig> {
    /**
     * Owning fragment; every callback reads the adapter and view model through it, so this
     * listener only works while the fragment's view exists.
     */
    final FragmentAlertConfigList fragment;

    AlertConfigItemListener(FragmentAlertConfigList fragmentAlertConfigList) {
        this.fragment = fragmentAlertConfigList;
    }

    @Override
    public void onItemChanged(AlertConfig alertConfig) {

        AlertConfigAdapter configListAdapter = getAlertConfigListAdapter(fragment);

        // A result of -1 means the adapter held no such row, so nothing is deleted, tracked or
        // offered for undo.
        int position = configListAdapter.removeAlertConfig(alertConfig);

        if (position != -1) {
            getAlertConfigViewModel(fragment).deleteAlertConfig(alertConfig);

            forwardTrackAlertConfigDeleted(fragment);

            Spot spot = alertConfig.getSpot();
            // Falls back to an empty name when the spot or its name is null, so the message still
            // formats.
            String spotName = spot != null && spot.getName() != null ? spot.getName() : "";

            String message = fragment.getString(R.string.windalert_removed_message, spotName);

            String actionLabel = fragment.getString(R.string.generic_undo);

            fragment.getRequiredHostActivity()
                    .showActionSnackbarOnUiThread(message, actionLabel, Snackbar.LENGTH_LONG,
                            view -> restoreAlertConfig(alertConfig, view));
        }

        // Runs whether or not a row was removed, so edit mode also ends when the list is already
        // empty.
        if (getAlertConfigListAdapter(fragment).getItemCount() == 0) {
            forwardFinishActionMode(fragment);
        }
    }

    @Override
    public void onItemSelected(AlertConfig alertConfig) {

        // Logged-out users get neither tracking nor a save, so the toggled flag stays only in
        // memory.
        if (fragment.getSessionService().isLoggedIn()) {
            if (alertConfig.getActive()) {
                forwardTrackPlayed(fragment);
            } else {
                forwardTrackPaused(fragment);
            }

            getAlertConfigViewModel(fragment).updateAlertConfig(alertConfig);
        }
    }

    @Override
    public void onItemClick(AlertConfig item, Map<String, ?> userData) {
        // Anything that is not wind forecast content, or is not editable, is reported as an
        // outdated client instead of being opened.
        if (!(item.getAlertConfigContent() instanceof WindFCAlertConfigContent) ||
                !item.isEditable()) {
            fragment.getRequiredHostActivity()
                    .handleError(new GalteviaClientOutdatedException());

            return;
        }

        // The selection is stored in the activity-scoped view model before navigating, so the next
        // screen can read it from the same instance.
        getAlertConfigViewModel(fragment).selectAlertConfig(item);

        Navigation.findNavController(fragment.requireView())
                .navigate(R.id.action_menuitem_alerts_to_fragmentWindAlertConfig);
    }

    @Override
    public void onItemRemoved(AlertConfig alertConfig) {
        forwardStartActionMode(fragment, fragment.getRequiredHostActivity());
    }

    // undo of a removal, triggered from the snackbar
    public void restoreAlertConfig(AlertConfig restoredAlertConfig, View view) {

        // Restores only through the view model; the adapter row removed in onItemChanged is not
        // re-inserted here.
        getAlertConfigViewModel(fragment).addAlertConfig(restoredAlertConfig);
    }
}
