/*
 * Callback that captures a FragmentSpot and a Spot. Its a method casts the value to Boolean and
 * passes the fragment, the spot and the flag to FragmentSpot.forwardOnSpotLoaded.
 */
package app.args;

import com.galtevia.data.Spot;
import com.galtevia.forecast.FragmentSpot;

public final class SpotBooleanHandler implements w8.e_2 {

    public final FragmentSpot fragment;
    public final Spot spot;

    public SpotBooleanHandler(FragmentSpot fragmentSpot, Spot spot) {
        this.fragment = fragmentSpot;
        this.spot = spot;
    }

    @Override
    public final void a(Object obj) {
        FragmentSpot.forwardOnSpotLoaded(fragment, spot, (Boolean) obj);
    }
}
