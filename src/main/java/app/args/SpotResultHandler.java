/*
 * Callback bound to one FragmentSpot. Its a method casts the value to ApiResult and passes it,
 * with the fragment, to FragmentSpot.forwardSpotResult.
 */
package app.args;

import com.galtevia.data.ApiResult;
import com.galtevia.forecast.FragmentSpot;

public final class SpotResultHandler implements w8.e_2 {

    public final FragmentSpot fragment;

    public SpotResultHandler(FragmentSpot fragmentSpot) {
        this.fragment = fragmentSpot;
    }

    @Override
    public final void a(Object obj) {
        FragmentSpot.forwardSpotResult(fragment, (ApiResult) obj);
    }
}
