/*
 * Touch listener for one entry that passes the stored adapter and view holder, plus the view and
 * motion event, to AlertConfigAdapter.onEntryTouched.
 */
package app.alertconfig;

import android.view.MotionEvent;
import android.view.View;

public final class ConfigEntryTouch implements View.OnTouchListener {
    public final AlertConfigAdapter adapter;
    public final AlertConfigAdapter.AlertConfigViewHolder holder;

    public ConfigEntryTouch(AlertConfigAdapter alertConfigAdapter, AlertConfigAdapter.AlertConfigViewHolder alertConfigViewHolder) {
        this.adapter = alertConfigAdapter;
        this.holder = alertConfigViewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // By Android's touch contract, a true result marks the event as consumed.
        return AlertConfigAdapter.onEntryTouched(this.adapter, this.holder, view, motionEvent);
    }
}
