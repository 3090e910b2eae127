/*
 * Parameterless task bound to one FragmentSpot. Its run method calls
 * FragmentSpot.forwardHideProgressIndicator with it.
 */
package app.args;

import com.galtevia.forecast.FragmentSpot;

public final class SpotReloadTask implements w8.a_2 {

    public final FragmentSpot fragment;

    public SpotReloadTask(FragmentSpot fragmentSpot) {
        this.fragment = fragmentSpot;
    }

    @Override
    public final void run() {
        FragmentSpot.forwardHideProgressIndicator(fragment);
    }
}
