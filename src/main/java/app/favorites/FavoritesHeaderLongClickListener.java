/*
 * Long-click listener for one home-spot holder. It returns the result of
 * FavoritesAdapter.onHomeSpotLongClick, which tells the view system whether the long click was
 * consumed.
 */
package app.favorites;

import android.view.View;

public final class FavoritesHeaderLongClickListener implements View.OnLongClickListener {
    public final FavoritesAdapter adapter;
    public final FavoritesAdapter.HomeSpotViewHolder holder;

    public FavoritesHeaderLongClickListener(FavoritesAdapter adapter, FavoritesAdapter.HomeSpotViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        return FavoritesAdapter.onHomeSpotLongClick(this.adapter, this.holder, view);
    }
}
