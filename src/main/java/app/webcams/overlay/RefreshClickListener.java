/*
 * Forwards each click, with the clicked view, to WebcamsOverlayFragment.onRefreshButtonClicked for
 * the fragment stored at construction.
 */
package app.webcams.overlay;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final WebcamsOverlayFragment fragment;

    public RefreshClickListener(WebcamsOverlayFragment webcamsOverlayFragment) {
        this.fragment = webcamsOverlayFragment;
    }

    @Override
    public final void onClick(View view) {
        WebcamsOverlayFragment.onRefreshButtonClicked(this.fragment, view);
    }
}
