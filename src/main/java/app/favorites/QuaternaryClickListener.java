/*
 * Click listener that, on each click, calls FavoritesConfigDialogFragment.onCloseClick with the
 * dialog fragment given at construction and the clicked view.
 */
package app.favorites;

import android.view.View;

public final class QuaternaryClickListener implements View.OnClickListener {
    public final FavoritesConfigDialogFragment handler;

    public QuaternaryClickListener(FavoritesConfigDialogFragment favoritesConfigDialogFragment) {
        this.handler = favoritesConfigDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FavoritesConfigDialogFragment.onCloseClick(this.handler, view);
    }
}
