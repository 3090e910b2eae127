/*
 * Click listener holding a card view holder and its webcam card item; each click passes both, with
 * the clicked view, to WebcamCardViewHolder.onShareClick.
 */
package app.webcams;

import android.view.View;

public final class CardHolderClickListener implements View.OnClickListener {
    public final WebcamCardItem.WebcamCardViewHolder holder;
    public final WebcamCardItem card;

    @Override
    public final void onClick(View it) {
        WebcamCardItem.WebcamCardViewHolder.onShareClick(this.holder, this.card, it);
    }

    public CardHolderClickListener(WebcamCardItem.WebcamCardViewHolder holder, WebcamCardItem card) {
        this.holder = holder;
        this.card = card;
    }
}
