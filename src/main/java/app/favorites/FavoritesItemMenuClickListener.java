/*
 * Click listener for one favorite holder; each click calls FavoritesAdapter.onFavoriteClick with
 * the adapter, that holder and the clicked view.
 */
package app.favorites;

import android.view.View;

public final class FavoritesItemMenuClickListener implements View.OnClickListener {
    public final FavoritesAdapter adapter;
    public final FavoritesAdapter.FavoriteViewHolder holder;

    public FavoritesItemMenuClickListener(FavoritesAdapter adapter, FavoritesAdapter.FavoriteViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        FavoritesAdapter.onFavoriteClick(this.adapter, this.holder, view);
    }
}
