/*
 * Builds LongClickObservable instances, with a bridge that fills in the handled default when
 * callers omit it.
 */
package app.view.events;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import kotlin.Unit;

import io.reactivex.rxjava3.core.Observable;

import kotlin.jvm.functions.Function0;

final class LongClicksKt {
    public static final Observable<Unit> longClicks(final View $this$longClicks, final Function0<Boolean> handled) {
        Intrinsics.checkNotNullParameter($this$longClicks, "$this$longClicks");
        Intrinsics.checkNotNullParameter(handled, "handled");
        return new LongClickObservable($this$longClicks, handled);
    }

    // Uses the always-true default when no handled function was passed.
    public static Observable longClicks$default(View view, Function0 supplier, int i, Object obj) {
        // Bit 0 of the mask marks the handled argument as omitted. For example, mask 1 replaces
        // supplier, so every long click is emitted and consumed.
        if ((i & 1) != 0) {
            supplier = (Function0<Boolean>) () -> Boolean.TRUE;
        }
        return ViewEventsKt.longClicks(view, supplier);
    }
}
