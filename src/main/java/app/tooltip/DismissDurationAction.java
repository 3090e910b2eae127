/*
 * Dismiss callback that reports to the caller whether the tooltip was interacted with and how long
 * it was shown, reading the flag and start time it shares with the other tooltip listeners.
 */
package app.tooltip;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class DismissDurationAction extends Lambda implements Function0 {

    final Function2<Boolean, Long, Unit> durationCallback;
    final Ref.BooleanRef dismissed;
    final Ref.LongRef startTime;

    DismissDurationAction(
        Function2<? super Boolean, ? super Long, Unit> durationCallback,
        Ref.BooleanRef dismissed,
        Ref.LongRef startTime) {
        super(0);
        this.durationCallback = (Function2<Boolean, Long, Unit>) durationCallback;
        this.dismissed = dismissed;
        this.startTime = startTime;
    }

    public final void reportDismissDuration() {
        // A null callback skips reporting. Elapsed time is now minus startTime, for example
        // startTime 1000 and now 4500 report 3500 ms.
        if (durationCallback != null) {
            durationCallback.invoke(
                dismissed.element, System.currentTimeMillis() - startTime.element);
        }
    }

    @Override
    public Object invoke() {
        reportDismissDuration();
        return Unit.INSTANCE;
    }
}
