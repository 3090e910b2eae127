/*
 * Animation subclass that adds nothing, so it keeps Animation's default behavior.
 */
package ui.anim;

import android.view.animation.Animation;

public final class PlaceholderAnimation extends Animation {
}
