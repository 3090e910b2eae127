/*
 * Click listener that passes each click to the dialog's change-home-spot handler, which dismisses
 * the dialog and posts the ACTION_CHANGE_HOME_SPOT result.
 */
package app.favorites;

import android.view.View;

public final class ChangeHomeSpotClickListener implements View.OnClickListener {
    public final FavoritesConfigDialogFragment2 fragment;

    public ChangeHomeSpotClickListener(FavoritesConfigDialogFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FavoritesConfigDialogFragment2.onChangeHomeSpotClick(this.fragment, view);
    }
}
