/*
 * Click listener for the nearby button that passes its spot and the clicked view to
 * SpotMetaBinder.openNearby, which opens search from that view.
 */
package app.spotdetail;

import android.view.View;

import com.galtevia.data.Spot;

public final class SpotClickListener implements View.OnClickListener {
    public final Spot spot;

    public SpotClickListener(Spot spot) {
        this.spot = spot;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SpotMetaBinder.openNearby(this.spot, view);
    }
}
