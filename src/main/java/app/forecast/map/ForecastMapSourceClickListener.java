/*
 * Click listener built from an activity and a fragment. Each click passes both, plus the clicked
 * view, to FragmentForecastMap.onSourceClick, so the activity reference stays reachable for as
 * long as the listener does.
 */
package app.forecast.map;

import android.view.View;

import app.activity.BaseActivity;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapSourceClickListener implements View.OnClickListener {

    public final BaseActivity sourceData;
    public final FragmentForecastMap map;

    public ForecastMapSourceClickListener(BaseActivity sourceData, FragmentForecastMap map) {
        this.sourceData = sourceData;
        this.map = map;
    }

    @Override
    public final void onClick(View view) {
        FragmentForecastMap.onSourceClick(this.sourceData, this.map, view);
    }
}
