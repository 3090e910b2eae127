/*
 * Click listener that keeps a Balloon and a function and passes both, with the clicked view, to
 * TooltipHelper.onCloseClick on each click.
 */
package app.tooltip;

import android.view.View;

import com.skydoves.balloon.Balloon;

import kotlin.jvm.functions.Function0;

public final class BalloonClickListener implements View.OnClickListener {
    public final Balloon f$0;
    public final Function0 f$1;

    public BalloonClickListener(Balloon balloon, Function0 supplier) {
        this.f$0 = balloon;
        this.f$1 = supplier;
    }

    @Override
    public final void onClick(View view) {
        TooltipHelper.onCloseClick(this.f$0, this.f$1, view);
    }
}
