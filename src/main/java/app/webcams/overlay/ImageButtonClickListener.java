/*
 * Forwards each click to WebcamsOverlayFragment.onArrowButtonClicked, passing the stored fragment,
 * the ImageButton captured at construction, and the view the click arrived on.
 */
package app.webcams.overlay;

import android.view.View;
import android.widget.ImageButton;

public final class ImageButtonClickListener implements View.OnClickListener {
    public final WebcamsOverlayFragment fragment;
    public final ImageButton imageButton;

    public ImageButtonClickListener(WebcamsOverlayFragment webcamsOverlayFragment, ImageButton imageButton) {
        this.fragment = webcamsOverlayFragment;
        this.imageButton = imageButton;
    }

    @Override
    public final void onClick(View view) {
        WebcamsOverlayFragment.onArrowButtonClicked(this.fragment, this.imageButton, view);
    }
}
