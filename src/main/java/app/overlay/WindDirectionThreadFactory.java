/*
 * Singleton ThreadFactory that lets an executor create its threads through the static
 * WindDirectionOverlayView.newThread, returning whatever thread that method builds for the given
 * runnable.
 */
package app.overlay;

import com.galtevia.forecast.map.windDirectionOverlay.WindDirectionOverlayView;

import java.util.concurrent.ThreadFactory;

public final class WindDirectionThreadFactory implements ThreadFactory {
    public static final WindDirectionThreadFactory INSTANCE = new WindDirectionThreadFactory();

    private WindDirectionThreadFactory() {
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return WindDirectionOverlayView.newThread(runnable);
    }
}
