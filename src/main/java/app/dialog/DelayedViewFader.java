/*
 * Shows a set of views with a delay and reference counting, so brief work never flashes them. Each
 * acquireDelayed raises pendingCount and posts an ElapsedTask on the main looper. When that task
 * runs, it shows the anchor and dims the views through FormatUtils only if requests are still
 * outstanding. release lowers the count and, at zero or below, cancels queued tasks and hides the
 * views; reset forces the same state at once. Callers are expected to pair each acquire with one
 * release.
 */
package app.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class DelayedViewFader {
    static {
        new Companion(null);
    }

    private final View[] alphaViews;
    private final View anchorView;
    /**
     * Bound to the main looper, so posted tasks and the view updates they trigger run on the UI
     * thread.
     */
    private final Handler handler;
    /* Number of outstanding requests; the views are shown only while it is positive. */
    private int pendingCount;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public DelayedViewFader(View anchorView, View... alphaView) {
        Intrinsics.checkNotNullParameter(alphaView, "alphaView");
        this.anchorView = anchorView;
        this.alphaViews = alphaView;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static void onDelayElapsed(final DelayedViewFader this$0) {
        DelayedViewFader.onDelayElapsed$lambda$1(this$0);
    }

    /**
     * Bit 0 of the mask marks an omitted argument, so the default delay is 100 ms.
     */
    public static void acquireDelayed$default(DelayedViewFader delayedViewFader, int i, int i2, Object obj) {
        if ((i2 & 1) != 0) {
            i = 100;
        }
        delayedViewFader.acquireDelayed(i);
    }

    private static final void onDelayElapsed$lambda$1(DelayedViewFader this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // If release already brought the count back to zero before the delay ended, nothing is
        // shown.
        if (this$0.pendingCount > 0) {
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            View anchor = this$0.anchorView;
            View[] views = this$0.alphaViews;
            formatUtils.showAndDimViews(anchor, Arrays.copyOf(views, views.length));
        }
    }

    public final void reset() {
        synchronized (this) {
            this.pendingCount = 0;
            // A null token drops every queued callback, so no ElapsedTask from earlier acquires
            // can show the views later.
            this.handler.removeCallbacksAndMessages(null);
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            View anchor = this.anchorView;
            View[] views = this.alphaViews;
            formatUtils.hideAndRestoreViews(anchor, Arrays.copyOf(views, views.length));
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void acquireDelayed(int delayMs) {
        synchronized (this) {
            this.pendingCount++;
            this.handler.postDelayed(new ElapsedTask(this), (long) delayMs);
        }
    }

    public final void release() {
        synchronized (this) {
            this.pendingCount--;
            // Two acquires then one release leaves 1, so the views stay; an extra release drives
            // the count negative, and the next acquire then only reaches 0, so its task shows
            // nothing.
            if (this.pendingCount <= 0) {
                this.handler.removeCallbacksAndMessages(null);
                FormatUtils formatUtils = FormatUtils.INSTANCE;
                View anchor = this.anchorView;
                View[] views = this.alphaViews;
                formatUtils.hideAndRestoreViews(anchor, Arrays.copyOf(views, views.length));
            }
            Unit unit = Unit.INSTANCE;
        }
    }
}
