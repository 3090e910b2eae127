/*
 * Click listener that, on each click, calls FavoritesConfigDialogFragment.onRemoveClick with the
 * dialog fragment given at construction and the clicked view.
 */
package app.favorites;

import android.view.View;

public final class TertiaryClickListener implements View.OnClickListener {
    public final FavoritesConfigDialogFragment handler;

    public TertiaryClickListener(FavoritesConfigDialogFragment favoritesConfigDialogFragment) {
        this.handler = favoritesConfigDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FavoritesConfigDialogFragment.onRemoveClick(this.handler, view);
    }
}
