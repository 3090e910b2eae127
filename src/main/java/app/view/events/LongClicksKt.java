package app.view.events;

import app.kotlin.l_2;

import android.view.View;

import o9.t_2;

import t8.f_2;

import z9.a_2;

final class LongClicksKt {
    public static final f_2<t_2> longClicks(final View $this$longClicks, final a_2<Boolean> handled) {
        l_2.f($this$longClicks, "$this$longClicks");
        l_2.f(handled, "handled");
        return new LongClickObservable($this$longClicks, handled);
    }

    // Uses the always-true default when no handled function was passed.
    public static f_2 longClicks$default(View view, a_2 supplier, int i, Object obj) {
        // With bit 0 set, whatever supplier was passed is replaced by the default.
        if ((i & 1) != 0) {
            supplier = w5.a_2.g;
        }
        // Routes back through the public entry point.
        return ViewEventsKt.longClicks(view, supplier);
    }
}
