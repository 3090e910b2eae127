package app.billing.ui;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Snaps the feature carousel to one feature per swipe.
 */
public final class CarouselSnapHelper extends PagerSnapHelper {
}
