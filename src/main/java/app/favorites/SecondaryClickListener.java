/*
 * Click listener that, on each click, calls FavoritesConfigDialogFragment.onChangeClick with the
 * dialog fragment given at construction and the clicked view.
 */
package app.favorites;

import android.view.View;

public final class SecondaryClickListener implements View.OnClickListener {
    public final FavoritesConfigDialogFragment handler;

    public SecondaryClickListener(FavoritesConfigDialogFragment favoritesConfigDialogFragment) {
        this.handler = favoritesConfigDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FavoritesConfigDialogFragment.onChangeClick(this.handler, view);
    }
}
