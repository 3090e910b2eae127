/*
 * Click listener that, on each click, calls FavoritesConfigDialogFragment.onSetUpClick with the
 * dialog fragment given at construction and the clicked view.
 */
package app.favorites;

import android.view.View;

public final class QuinaryClickListener implements View.OnClickListener {
    public final FavoritesConfigDialogFragment handler;

    public QuinaryClickListener(FavoritesConfigDialogFragment favoritesConfigDialogFragment) {
        this.handler = favoritesConfigDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FavoritesConfigDialogFragment.onSetUpClick(this.handler, view);
    }
}
