/*
 * Callback that resets the shared start time to the current clock; used as the balloon's
 * initialized listener, so DismissDurationAction measures from initialization rather than from
 * creation.
 */
package app.tooltip;

import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class TimestampClickListener extends Lambda implements Function1 {

    final Ref.LongRef startTime;

    TimestampClickListener(Ref.LongRef startTime) {
        super(1);
        this.startTime = startTime;
    }

    /**
     * The view argument is unused; only the timestamp is written.
     */
    public final void markTimestamp(@NonNull View it) {
        startTime.element = System.currentTimeMillis();
    }

    @Override
    public Object invoke(Object p1) {
        markTimestamp((View) p1);
        return Unit.INSTANCE;
    }
}
