/*
 * One-argument callback used as the tooltip's click listener: it ignores the clicked view and sets
 * the shared flag that DismissDurationAction later reports.
 */
package app.tooltip;

import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class DismissClickListener extends Lambda implements Function1 {

    final Ref.BooleanRef dismissed;

    DismissClickListener(Ref.BooleanRef dismissed) {
        super(1);
        this.dismissed = dismissed;
    }

    /**
     * The view is unused; only the side effect on the shared BooleanRef matters, and repeated
     * calls leave it true.
     */
    public final void markDismissed(@NonNull View it) {
        dismissed.element = true;
    }

    @Override
    public Object invoke(Object p1) {
        markDismissed((View) p1);
        return Unit.INSTANCE;
    }
}
