/*
 * Click listener that passes each click, with the stored webcam card item, to
 * WebcamCardViewHolder.onCardClick.
 */
package app.webcams;

import android.view.View;

public final class CardClickListener implements View.OnClickListener {
    public final WebcamCardItem owner;

    @Override
    public final void onClick(View it) {
        WebcamCardItem.WebcamCardViewHolder.onCardClick(this.owner, it);
    }

    public CardClickListener(WebcamCardItem owner) {
        this.owner = owner;
    }
}
