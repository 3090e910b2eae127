/*
 * Two-argument callback used for touches outside the tooltip; it ignores both the view and the
 * motion event and sets the shared dismissed flag to true.
 */
package app.tooltip;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class DismissTouchListener extends Lambda implements Function2 {

    final Ref.BooleanRef dismissed;

    DismissTouchListener(Ref.BooleanRef dismissed) {
        super(2);
        this.dismissed = dismissed;
    }

    /**
     * Any outside touch sets the flag, whatever the event's action, so the dismiss report sees
     * true.
     */
    public final void markDismissedOnTouch(
        @NonNull View view, @NonNull MotionEvent event) {
        dismissed.element = true;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        markDismissedOnTouch((View) p1, (MotionEvent) p2);
        return Unit.INSTANCE;
    }
}
