/*
 * Click listener that passes each click to the dialog's remove-home-spot handler, which dismisses
 * the dialog and posts ACTION_REMOVE_HOME_SPOT.
 */
package app.favorites;

import android.view.View;

public final class RemoveHomeSpotClickListener implements View.OnClickListener {
    public final FavoritesConfigDialogFragment2 fragment;

    public RemoveHomeSpotClickListener(FavoritesConfigDialogFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FavoritesConfigDialogFragment2.onRemoveHomeSpotClick(this.fragment, view);
    }
}
