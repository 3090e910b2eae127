/*
 * Dialog dismiss listener. Each time a dialog it is attached to closes, it passes the captured map
 * fragment and the dismissed DialogInterface to FragmentForecastMap.onDialogDismissed.
 */
package app.forecast.map;

import android.content.DialogInterface;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapDismissListener implements DialogInterface.OnDismissListener {
    public final FragmentForecastMap mapFragment;

    public ForecastMapDismissListener(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        FragmentForecastMap.onDialogDismissed(this.mapFragment, dialogInterface);
    }
}
