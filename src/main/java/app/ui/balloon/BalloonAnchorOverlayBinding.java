/*
 * View binding for the balloon overlay layout, whose root is itself a BalloonAnchorOverlayView, so
 * getRoot and overlay return the same view. inflate builds the layout and then calls bind. bind
 * throws NullPointerException on a null root and ClassCastException when the root is another view
 * type.
 */
package app.ui.balloon;

import com.galtevia.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skydoves.balloon.overlay.BalloonAnchorOverlayView;

public final class BalloonAnchorOverlayBinding {

    private final BalloonAnchorOverlayView anchorView;

    public final BalloonAnchorOverlayView overlay;

    private BalloonAnchorOverlayBinding(BalloonAnchorOverlayView rootView, BalloonAnchorOverlayView overlay) {
        this.anchorView = rootView;
        this.overlay = overlay;
    }

    public static BalloonAnchorOverlayBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            BalloonAnchorOverlayView overlay = (BalloonAnchorOverlayView) rootView;
            return new BalloonAnchorOverlayBinding(overlay, overlay);
        }
    }

    public static BalloonAnchorOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes inflate return the layout itself rather than
        // parent. Attaching, when asked for, happens through addView, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.layout_balloon_overlay_library_skydoves, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public BalloonAnchorOverlayView getRoot() {
        return anchorView;
    }
}
