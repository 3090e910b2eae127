/*
 * Click listener tied to one announcement view holder; each click calls
 * FavoritesAdapter.onAnnouncementClick with the adapter, that holder and the clicked view.
 */
package app.favorites;

import android.view.View;

public final class FavoritesFooterClickListener implements View.OnClickListener {
    public final FavoritesAdapter adapter;
    public final FavoritesAdapter.MicroAnnouncementViewHolder holder;

    public FavoritesFooterClickListener(FavoritesAdapter adapter, FavoritesAdapter.MicroAnnouncementViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        FavoritesAdapter.onAnnouncementClick(this.adapter, this.holder, view);
    }
}
