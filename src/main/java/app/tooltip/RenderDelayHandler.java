package app.tooltip;

import android.view.View;

import com.skydoves.balloon.Balloon;
import com.galtevia.data.TooltipGravity;

/**
 * Posted by TooltipHelper.showDelayed; when the delay has passed it shows the balloon on the
 * anchor's side given by the gravity.
 */
final class RenderDelayHandler implements Runnable {
    private final TooltipGravity gravity;
    private final View anchor;
    private final Balloon balloon;
    private final int offset;

    RenderDelayHandler(TooltipGravity gravity, View anchor, Balloon balloon, int offset) {
        this.gravity = gravity;
        this.anchor = anchor;
        this.balloon = balloon;
        this.offset = offset;
    }

    @Override
    public final void run() {
        TooltipHelper.showAnchored(gravity, anchor, balloon, offset);
    }
}
