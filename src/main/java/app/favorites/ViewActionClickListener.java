/*
 * Click listener that, on each click, calls FavoritesConfigDialogFragment.onFeedbackClick with the
 * dialog fragment given at construction and the clicked view.
 */
package app.favorites;

import android.view.View;

public final class ViewActionClickListener implements View.OnClickListener {
    public final FavoritesConfigDialogFragment handler;

    public ViewActionClickListener(FavoritesConfigDialogFragment favoritesConfigDialogFragment) {
        this.handler = favoritesConfigDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FavoritesConfigDialogFragment.onFeedbackClick(this.handler, view);
    }
}
