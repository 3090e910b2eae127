/*
 * Item decoration that gives every RecyclerView item the same inset on all four sides, sized as 8
 * dp converted to pixels.
 */
package app.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    static {
        new Companion(null);
    }

    /**
     * Converted once when the class loads and shared by all instances.
     */
    private static final int spacing = ((int) FormatUtils.INSTANCE.dpToPxInt(8));

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        int i = spacing;
        // Each item gets its own inset, so the gap between neighbouring items is twice the
        // spacing, while edge items get one spacing.
        outRect.set(i, i, i, i);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
