/*
 * Click listener that routes every click, with the clicked view, to
 * WebcamUpsellViewHolder.onUpsellClick on the stored upsell item.
 */
package app.webcams;

import android.view.View;

public final class UpsellClickListener implements View.OnClickListener {
    public final WebcamUpsellItem owner;

    @Override
    public final void onClick(View view) {
        WebcamUpsellItem.WebcamUpsellViewHolder.onUpsellClick(this.owner, view);
    }

    public UpsellClickListener(WebcamUpsellItem owner) {
        this.owner = owner;
    }
}
