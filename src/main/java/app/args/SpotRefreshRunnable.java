/*
 * Runnable bound to one FragmentSpot. Its run method calls FragmentSpot.forwardHideActionButton
 * with that fragment.
 */
package app.args;

import com.galtevia.forecast.FragmentSpot;

public final class SpotRefreshRunnable implements Runnable {

    public final FragmentSpot fragment;

    public SpotRefreshRunnable(FragmentSpot fragmentSpot) {
        this.fragment = fragmentSpot;
    }

    @Override
    public final void run() {
        FragmentSpot.forwardHideActionButton(fragment);
    }
}
