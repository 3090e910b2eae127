/*
 * Click callback bound to one FragmentSpot. Each click passes the fragment and the view to
 * FragmentSpot.forwardFavoriteClick.
 */
package app.args;

import android.view.View;

import com.galtevia.forecast.FragmentSpot;

public final class SpotClickListener implements View.OnClickListener {

    public final FragmentSpot fragment;

    public SpotClickListener(FragmentSpot fragmentSpot) {
        this.fragment = fragmentSpot;
    }

    @Override
    public final void onClick(View view) {
        FragmentSpot.forwardFavoriteClick(fragment, view);
    }
}
