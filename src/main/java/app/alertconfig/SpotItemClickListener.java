/*
 * Forwards a click on a spot row to SpotSearchAdapter.dispatchItemClick with the row's holder and
 * adapter, where the holder's current position picks the spot to emit.
 */
package app.alertconfig;

import android.view.View;

public final class SpotItemClickListener implements View.OnClickListener {
    public final SpotSearchAdapter.SpotViewHolder holder;
    public final SpotSearchAdapter adapter;

    public SpotItemClickListener(final SpotSearchAdapter.SpotViewHolder holder, final SpotSearchAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        SpotSearchAdapter.dispatchItemClick(this.holder, this.adapter, view);
    }
}
