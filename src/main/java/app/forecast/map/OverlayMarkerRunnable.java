/*
 * Runnable that calls MapButtonsView.showMarker with the view and MapButtonState captured at
 * construction.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.MapButtonsView;
import com.galtevia.forecast.map.MapButtonsView.MapButtonState;

public final class OverlayMarkerRunnable implements Runnable
{
    public final /* synthetic */ View view;
    public final /* synthetic */ MapButtonState callback;

    public /* synthetic */ OverlayMarkerRunnable( final View view, final MapButtonState callback ) {
        this.view = view;
        this.callback = callback;
    }

    /**
     * Both values were fixed when the runnable was built, so a later run uses them unchanged.
     */
    @Override
    public final void run() {
        MapButtonsView.showMarker(this.view, this.callback);
    }
}
