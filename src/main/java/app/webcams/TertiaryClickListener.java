/*
 * Click listener that routes every click, with the clicked view, to WebcamsFragment.onUpsellClick
 * on the stored fragment.
 */
package app.webcams;

import android.view.View;

public final class TertiaryClickListener implements View.OnClickListener {
    public final WebcamsFragment owner;

    @Override
    public final void onClick(View view) {
        WebcamsFragment.onUpsellClick(this.owner, view);
    }

    public TertiaryClickListener(WebcamsFragment owner) {
        this.owner = owner;
    }
}
