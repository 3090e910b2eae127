/*
 * Click callback bound to one FragmentSpot. Each click passes the fragment and the view to
 * FragmentSpot.forwardRetryClick.
 */
package app.args;

import android.view.View;

import com.galtevia.forecast.FragmentSpot;

public final class SpotPanelClickListener implements View.OnClickListener {

    public final FragmentSpot fragment;

    public SpotPanelClickListener(FragmentSpot fragmentSpot) {
        this.fragment = fragmentSpot;
    }

    @Override
    public final void onClick(View view) {
        FragmentSpot.forwardRetryClick(fragment, view);
    }
}
