/*
 * Click listener that keeps a SKU row holder and its adapter, and passes each click to
 * SkuAdapter.onPurchaseClick. That method emits the row's item when its position is valid.
 */
package app.billing.ui;

import android.view.View;

public final class SkuViewHolderClickListener implements View.OnClickListener {
    public final SkuAdapter.SkuViewHolder f$0;
    public final SkuAdapter f$1;

    public SkuViewHolderClickListener(SkuAdapter.SkuViewHolder skuViewHolder, SkuAdapter skuAdapter) {
        this.f$0 = skuViewHolder;
        this.f$1 = skuAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SkuAdapter.onPurchaseClick(this.f$0, this.f$1, view);
    }
}
