/*
 * Click listener for one entry's menu control that passes the stored view holder and adapter, with
 * the clicked view, to AlertConfigAdapter.onEntryMenuClicked.
 */
package app.alertconfig;

import android.view.View;

public final class ConfigEntryMenuClick implements View.OnClickListener {
    public final AlertConfigAdapter.AlertConfigViewHolder holder;
    public final AlertConfigAdapter adapter;

    public ConfigEntryMenuClick(AlertConfigAdapter.AlertConfigViewHolder alertConfigViewHolder, AlertConfigAdapter alertConfigAdapter) {
        this.holder = alertConfigViewHolder;
        this.adapter = alertConfigAdapter;
    }

    @Override
    public final void onClick(View view) {
        AlertConfigAdapter.onEntryMenuClicked(this.holder, this.adapter, view);
    }
}
