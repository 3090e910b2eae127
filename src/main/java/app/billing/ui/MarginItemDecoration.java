package app.billing.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the horizontal margin on its left and right and the vertical margin above and
 * below it.
 */
public final class MarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalMargin;
    private final int verticalMargin;

    public MarginItemDecoration(int horizontalMargin, int verticalMargin) {
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
    }
}
