/*
 * Click listener tied to one announcement holder; each click calls
 * FavoritesAdapter.onAnnouncementDismissClick with the adapter, that holder and the clicked view.
 */
package app.favorites;

import android.view.View;

public final class FavoritesSwipeClickListener implements View.OnClickListener {
    public final FavoritesAdapter adapter;
    public final FavoritesAdapter.MicroAnnouncementViewHolder holder;

    public FavoritesSwipeClickListener(FavoritesAdapter adapter, FavoritesAdapter.MicroAnnouncementViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        FavoritesAdapter.onAnnouncementDismissClick(this.adapter, this.holder, view);
    }
}
