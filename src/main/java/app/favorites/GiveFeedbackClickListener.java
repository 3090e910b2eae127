/*
 * Click listener that passes each click to the dialog's give-feedback handler, which dismisses the
 * dialog and posts ACTION_GIVE_FEEDBACK.
 */
package app.favorites;

import android.view.View;

public final class GiveFeedbackClickListener implements View.OnClickListener {
    public final FavoritesConfigDialogFragment2 fragment;

    public GiveFeedbackClickListener(FavoritesConfigDialogFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FavoritesConfigDialogFragment2.onGiveFeedbackClick(this.fragment, view);
    }
}
