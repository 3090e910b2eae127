/*
 * Touch listener holding an adapter and one FavoriteViewHolder; it hands each touch event, with
 * both of them, to FavoritesAdapter.onFavoriteDragTouch.
 */
package app.favorites;

import android.view.MotionEvent;
import android.view.View;

public final class ViewTouchListener implements View.OnTouchListener {
    public final FavoritesAdapter adapter;
    public final FavoritesAdapter.FavoriteViewHolder holder;

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        // Whatever the delegate returns decides whether Android treats the touch as consumed.
        return FavoritesAdapter.onFavoriteDragTouch(this.adapter, this.holder, view, event);
    }

    public ViewTouchListener(FavoritesAdapter favoritesAdapter, FavoritesAdapter.FavoriteViewHolder favoriteViewHolder) {
        this.adapter = favoritesAdapter;
        this.holder = favoriteViewHolder;
    }
}
