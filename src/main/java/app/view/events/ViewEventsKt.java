/*
 * Public facade over the package-private ClicksKt and LongClicksKt, giving outside code one entry
 * point for click and long-click Observables.
 */
package app.view.events;

import android.view.View;

import kotlin.Unit;

import io.reactivex.rxjava3.core.Observable;

import kotlin.jvm.functions.Function0;

public final class ViewEventsKt {
    public static final Observable<Unit> clicks(final View $this$clicks) {
        return ClicksKt.clicks($this$clicks);
    }

    public static final Observable<Unit> longClicks(View $this$longClicks, Function0<Boolean> supplier) {
        return LongClicksKt.longClicks($this$longClicks, supplier);
    }

    /**
     * Passes the default mask through unchanged; the bridge then calls back into longClicks here.
     */
    public static Observable longClicks$default(View view, Function0 supplier, int i, Object obj) {
        return LongClicksKt.longClicks$default(view, supplier, i, obj);
    }
}
