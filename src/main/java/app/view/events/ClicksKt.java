package app.view.events;

import app.kotlin.l_2;

import android.view.View;

import o9.t_2;

import t8.f_2;

final class ClicksKt {
    public static final f_2<t_2> clicks(final View $this$clicks) {
        l_2.f($this$clicks, "$this$clicks");
        // Each call builds a new observable; each subscription replaces the view's click listener.
        return new ClickObservable($this$clicks);
    }
}
