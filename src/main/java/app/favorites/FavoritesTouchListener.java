/*
 * Touch listener bound to a single HomeSpotViewHolder that delegates each touch event to
 * FavoritesAdapter.onHomeSpotTouch.
 */
package app.favorites;

import android.view.MotionEvent;
import android.view.View;

public final class FavoritesTouchListener implements View.OnTouchListener {
    public final FavoritesAdapter.HomeSpotViewHolder holder;

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        // The delegate's boolean is returned unchanged, and Android treats true as meaning the
        // touch was consumed.
        return FavoritesAdapter.onHomeSpotTouch(this.holder, view, event);
    }

    public FavoritesTouchListener(FavoritesAdapter.HomeSpotViewHolder homeSpotViewHolder) {
        this.holder = homeSpotViewHolder;
    }
}
