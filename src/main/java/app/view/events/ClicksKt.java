/*
 * Entry point that wraps a non-null view in a new ClickObservable; nothing touches the view until
 * someone subscribes.
 */
package app.view.events;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import kotlin.Unit;

import io.reactivex.rxjava3.core.Observable;

final class ClicksKt {
    public static final Observable<Unit> clicks(final View $this$clicks) {
        Intrinsics.checkNotNullParameter($this$clicks, "$this$clicks");
        return new ClickObservable($this$clicks);
    }
}
