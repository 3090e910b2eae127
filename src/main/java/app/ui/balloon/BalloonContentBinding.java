/*
 * View binding for the balloon content layout. bind finds the arrow image, the card, the content
 * frame, the text view and the wrapper frame under a FrameLayout root, and fails on the first one
 * that is missing. inflate builds the layout and then binds it. rootView and balloonContainer hold
 * the same root FrameLayout.
 */
package app.ui.balloon;

import com.galtevia.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.skydoves.balloon.radius.RadiusLayout;
import com.skydoves.balloon.vectortext.VectorTextView;

public final class BalloonContentBinding {

    private final FrameLayout rootView;

    public final FrameLayout balloonContainer;
    public final AppCompatImageView iconImage;
    public final RadiusLayout radiusContainer;
    public final FrameLayout textContainer;
    public final VectorTextView textView;
    public final FrameLayout overlayFrame;

    private BalloonContentBinding(FrameLayout frameLayout,
                                  FrameLayout balloonContainer,
                                  AppCompatImageView iconImage,
                                  RadiusLayout radiusContainer,
                                  FrameLayout textContainer,
                                  VectorTextView textView,
                                  FrameLayout overlayFrame) {
        this.rootView = frameLayout;
        this.balloonContainer = balloonContainer;
        this.iconImage = iconImage;
        this.radiusContainer = radiusContainer;
        this.textContainer = textContainer;
        this.textView = textView;
        this.overlayFrame = overlayFrame;
    }

    public static BalloonContentBinding bind(View rootView) {
        // The root must be a FrameLayout; otherwise this cast throws ClassCastException before any
        // lookup is made.
        FrameLayout frameLayout = (FrameLayout) rootView;
        // id always holds the ID currently being looked up, so when a lookup returns null the
        // exception below names exactly that view. For example, a missing balloon_card leaves id
        // at balloon_card, and the error reports it.
        int id = R.id.balloon_arrow;
        AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconImage != null) {
            id = R.id.balloon_card;
            RadiusLayout radiusContainer = (RadiusLayout) ViewBindings.findChildViewById(rootView, id);
            if (radiusContainer != null) {
                id = R.id.balloon_content;
                FrameLayout textContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (textContainer != null) {
                    id = R.id.balloon_text;
                    VectorTextView textView = (VectorTextView) ViewBindings.findChildViewById(rootView, id);
                    if (textView != null) {
                        id = R.id.balloon_wrapper;
                        FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (overlayFrame != null) {
                            // The root is passed twice, once as rootView and once as
                            // balloonContainer.
                            return new BalloonContentBinding(frameLayout, frameLayout,
                                    iconImage, radiusContainer, textContainer, textView, overlayFrame);
                        }
                    }
                }
            }
        }
        // Reached only when one of the five lookups returned null. getResourceName turns id into
        // its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    public static BalloonContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // Inflating with attach set to false makes the inflater return the layout root rather than
        // parent, which is what bind needs. When attachToParent is true, addView attaches the root
        // and requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_balloon_library_skydoves, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public FrameLayout getRootView() {
        return rootView;
    }
}
