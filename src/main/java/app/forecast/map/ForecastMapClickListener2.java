/*
 * View click listener that hands the fragment given at construction and the clicked view to
 * FragmentForecastMap.onViewClick, so the receiver sees which view was clicked.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapClickListener2 implements View.OnClickListener {
    public final FragmentForecastMap mapFragment;

    public ForecastMapClickListener2(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentForecastMap.onViewClick(this.mapFragment, view);
    }
}
