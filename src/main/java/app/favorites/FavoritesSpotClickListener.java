/*
 * Click listener that captures an adapter, a view holder and a list entry. Each click passes all
 * three plus the clicked view to FavoritesAdapter.onFavoriteHandleClick, so the entry is the one
 * captured at creation, not one looked up at click time.
 */
package app.favorites;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FavoritesSpotClickListener implements View.OnClickListener {
    public final FavoritesAdapter adapter;
    public final RecyclerView.d0_2 viewHolder;
    public final FavoritesListDataEntry entry;

    public FavoritesSpotClickListener(FavoritesAdapter adapter, RecyclerView.d0_2 viewHolder, FavoritesListDataEntry entry) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        FavoritesAdapter.onFavoriteHandleClick(this.adapter, this.viewHolder, this.entry, view);
    }
}
