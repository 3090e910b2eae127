/*
 * Adapts TimeAnimator frame callbacks to the static WindDirectionOverlayView.onTimeUpdate. It
 * passes along the view given at construction, plus the animator, the total elapsed time and the
 * time since the previous frame.
 */
package app.overlay;

import android.animation.TimeAnimator;

import com.galtevia.forecast.map.windDirectionOverlay.WindDirectionOverlayView;

public final class WindDirectionTimeListener implements TimeAnimator.TimeListener {
    public final WindDirectionOverlayView view;

    public WindDirectionTimeListener(WindDirectionOverlayView view) {
        this.view = view;
    }

    @Override // android.animation.TimeAnimator.TimeListener
    public final void onTimeUpdate(TimeAnimator timeAnimator, long totalTime, long deltaTime) {
        WindDirectionOverlayView.onTimeUpdate(this.view, timeAnimator, totalTime, deltaTime);
    }
}
