/*
 * Long-click listener for one favorite holder. It returns the result of
 * FavoritesAdapter.onFavoriteLongClick, which tells the view system whether the long click was
 * consumed.
 */
package app.favorites;

import android.view.View;

public final class FavoritesItemLongClickListener implements View.OnLongClickListener {
    public final FavoritesAdapter adapter;
    public final FavoritesAdapter.FavoriteViewHolder holder;

    public FavoritesItemLongClickListener(FavoritesAdapter adapter, FavoritesAdapter.FavoriteViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        return FavoritesAdapter.onFavoriteLongClick(this.adapter, this.holder, view);
    }
}
