/*
 * Click listener that passes each click to the dialog's set-up-home-spot handler, which dismisses
 * the dialog and posts ACTION_SET_UP_HOME_SPOT.
 */
package app.favorites;

import android.view.View;

public final class SetUpHomeSpotClickListener implements View.OnClickListener {
    public final FavoritesConfigDialogFragment2 fragment;

    public SetUpHomeSpotClickListener(FavoritesConfigDialogFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FavoritesConfigDialogFragment2.onSetUpHomeSpotClick(this.fragment, view);
    }
}
