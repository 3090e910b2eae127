/*
 * Runnable holding a flag and a fragment, both fixed when it is built; run passes the flag, then
 * the fragment, to FragmentForecastMap.applyMapState.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class OverlayToggleRunnable implements Runnable {

    public final boolean enabled;

    public final FragmentForecastMap fragment;

    public OverlayToggleRunnable(boolean z10, FragmentForecastMap fragmentForecastMap) {
        this.enabled = z10;
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void run() {
        FragmentForecastMap.applyMapState(this.enabled, this.fragment);
    }
}
