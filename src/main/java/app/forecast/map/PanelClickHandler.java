/*
 * Click listener that passes the stored BaseActivity and the clicked view to the static
 * FragmentForecastMap.onPanelClick.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.FragmentForecastMap;

import app.activity.BaseActivity;

public final /* synthetic */ class PanelClickHandler implements View.OnClickListener
{
    public final /* synthetic */ BaseActivity panel;

    public /* synthetic */ PanelClickHandler( final BaseActivity panel ) {
        this.panel = panel;
    }

    /**
     * No fragment is held here; only the activity given at construction is passed along.
     */
    @Override
    public final void onClick( final View view ) {
        FragmentForecastMap.onPanelClick( this.panel, view );
    }
}
