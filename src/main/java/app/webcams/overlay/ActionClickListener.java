/*
 * Forwards each click, with the clicked view, to WebcamsOverlayFragment.onActionButtonClicked for
 * the fragment stored at construction.
 */
package app.webcams.overlay;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final WebcamsOverlayFragment fragment;

    public ActionClickListener(WebcamsOverlayFragment webcamsOverlayFragment) {
        this.fragment = webcamsOverlayFragment;
    }

    @Override
    public final void onClick(View view) {
        WebcamsOverlayFragment.onActionButtonClicked(this.fragment, view);
    }
}
