/*
 * Binds the view fixed at construction to each MapButtonState it receives, by calling
 * MapButtonsView.bindMarker with the stored MapButtonsView.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.MapButtonsView;
import com.galtevia.forecast.map.MapButtonsView.MapButtonState;

public final /* synthetic */ class OverlayMarkerBinder implements w8.e_2
{
    public final /* synthetic */ MapButtonsView overlayHelper;
    /**
     * This view is held for the handler's lifetime, so every state received is applied to this one
     * view.
     */
    public final /* synthetic */ View view;

    public /* synthetic */ OverlayMarkerBinder( final MapButtonsView overlayHelper, final View view ) {
        this.overlayHelper = overlayHelper;
        this.view = view;
    }

    @Override
    public final void a( final Object o ) {
        MapButtonsView.bindMarker( this.overlayHelper, this.view, (MapButtonState)o );
    }
}
