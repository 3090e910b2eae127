/*
 * Long-click listener for one list entry that passes its view holder, the adapter and the view to
 * AlertConfigAdapter.onEntryLongClicked.
 */
package app.alertconfig;

import android.view.View;

public final class ConfigEntryLongClick implements View.OnLongClickListener {
    public final AlertConfigAdapter.AlertConfigViewHolder holder;
    public final AlertConfigAdapter adapter;

    public ConfigEntryLongClick(AlertConfigAdapter.AlertConfigViewHolder alertConfigViewHolder, AlertConfigAdapter alertConfigAdapter) {
        this.holder = alertConfigViewHolder;
        this.adapter = alertConfigAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returns that method's result unchanged, and by Android's listener contract true marks
        // the long click as consumed.
        return AlertConfigAdapter.onEntryLongClicked(this.holder, this.adapter, view);
    }
}
