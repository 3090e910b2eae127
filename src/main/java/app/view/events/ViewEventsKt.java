package app.view.events;

import android.view.View;

import o9.t_2;

import t8.f_2;

import z9.a_2;

/**
 * Public entry points that forward to the per-file implementations.
 */
public final class ViewEventsKt {
    public static final f_2<t_2> clicks(final View $this$clicks) {
        return ClicksKt.clicks($this$clicks);
    }

    public static final f_2<t_2> longClicks(View $this$longClicks, a_2<Boolean> supplier) {
        return LongClicksKt.longClicks($this$longClicks, supplier);
    }

    /**
     * Bit 0 of i marks supplier as omitted; LongClicksKt then substitutes the default.
     */
    public static f_2 longClicks$default(View view, a_2 supplier, int i, Object obj) {
        return LongClicksKt.longClicks$default(view, supplier, i, obj);
    }
}
