package app.tooltip;

import android.view.View;

import com.skydoves.balloon.Balloon;

import z9.a_2;

/**
 * Each click calls TooltipHelper.dismissIfConfirmed with the callback first, the reverse of
 * BalloonClickListener.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final a_2 f$0;
    public final Balloon f$1;

    public ActionClickListener(a_2 supplier, Balloon balloon) {
        this.f$0 = supplier;
        this.f$1 = balloon;
    }

    @Override
    public final void onClick(View view) {
        TooltipHelper.dismissIfConfirmed(this.f$0, this.f$1, view);
    }
}
