/*
 * Click listener that forwards to FavoritesAdapter.onFavoriteDeleteClick. Unlike its sibling
 * listeners, it takes and passes the holder before the adapter.
 */
package app.favorites;

import android.view.View;

public final class FavoritesItemClickListener implements View.OnClickListener {
    public final FavoritesAdapter.FavoriteViewHolder holder;
    public final FavoritesAdapter adapter;

    public FavoritesItemClickListener(FavoritesAdapter.FavoriteViewHolder holder, FavoritesAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        FavoritesAdapter.onFavoriteDeleteClick(this.holder, this.adapter, view);
    }
}
