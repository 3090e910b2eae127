/*
 * Click listener that hands the stored MapButtonsView and the clicked view to
 * MapButtonsView.onButtonClick.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.MapButtonsView;

public final /* synthetic */ class MapButtonClickHandler implements View.OnClickListener
{
    public final /* synthetic */ MapButtonsView overlayHelper;

    public /* synthetic */ MapButtonClickHandler( final MapButtonsView overlayHelper ) {
        this.overlayHelper = overlayHelper;
    }

    /**
     * The view passed in is the one that was clicked, as View.OnClickListener supplies it.
     */
    @Override
    public final void onClick( final View view ) {
        MapButtonsView.onButtonClick( this.overlayHelper, view );
    }
}
