/*
 * Click listener that keeps a function and a Balloon and passes both, with the clicked view, to
 * TooltipHelper.onActionClick on each click.
 */
package app.tooltip;

import android.view.View;

import com.skydoves.balloon.Balloon;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final Function0 f$0;
    public final Balloon f$1;

    public ActionClickListener(Function0 supplier, Balloon balloon) {
        this.f$0 = supplier;
        this.f$1 = balloon;
    }

    @Override
    public final void onClick(View view) {
        TooltipHelper.onActionClick(this.f$0, this.f$1, view);
    }
}
