/*
 * Click listener tied to one home-spot view holder; each click calls
 * FavoritesAdapter.onHomeSpotClick with the adapter, that holder and the clicked view.
 */
package app.favorites;

import android.view.View;

public final class FavoritesHeaderClickListener implements View.OnClickListener {
    public final FavoritesAdapter adapter;
    public final FavoritesAdapter.HomeSpotViewHolder holder;

    public FavoritesHeaderClickListener(FavoritesAdapter adapter, FavoritesAdapter.HomeSpotViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        FavoritesAdapter.onHomeSpotClick(this.adapter, this.holder, view);
    }
}
