/*
 * Click listener for one list entry that keeps the entry's view holder and the adapter and passes
 * both, with the clicked view, to AlertConfigAdapter.onEntryClicked.
 */
package app.alertconfig;

import android.view.View;

public final class ConfigEntryClick implements View.OnClickListener {
    public final AlertConfigAdapter.AlertConfigViewHolder holder;
    public final AlertConfigAdapter adapter;

    public ConfigEntryClick(AlertConfigAdapter.AlertConfigViewHolder alertConfigViewHolder, AlertConfigAdapter alertConfigAdapter) {
        this.holder = alertConfigViewHolder;
        this.adapter = alertConfigAdapter;
    }

    @Override
    public final void onClick(View view) {
        AlertConfigAdapter.onEntryClicked(this.holder, this.adapter, view);
    }
}
