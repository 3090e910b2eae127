/*
 * Draws a filled divider strip under each search row whose adapter view type is 0 to 3; headers,
 * the empty state and any other type get none. getItemOffsets reserves the strip as a bottom inset
 * and onDraw paints into that reserved space, so both must agree on which view types qualify and
 * on dividerHeight.
 */
package app.search.callbacks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SeparatorItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint dividerPaint;
    private final int dividerHeight;

    public SeparatorItemDecoration(Context context, int color, float heightDp) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        this.dividerPaint = paint;
        // Unit 1 is dp, so the height scales with screen density, and the int cast truncates; e.g.
        // 1 dp at density 2.75 gives 2.75 px, stored as 2.
        this.dividerHeight = (int) TypedValue.applyDimension(1, heightDp, context.getResources().getDisplayMetrics());
    }

    private final boolean isSeparatorViewType(int viewType) {
        return viewType == 0 || viewType == 1 || viewType == 2 || viewType == 3;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int position = recyclerView.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            if (isSeparatorViewType(adapter.getItemViewType(position))) {
                // Only the bottom edge is inset, leaving room below each result row for its
                // divider.
                rect.set(0, 0, 0, this.dividerHeight);
            } else {
                rect.setEmpty();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            int index = 0;
            do {
                View childAt = recyclerView.getChildAt(index);
                index++;
                int position = recyclerView.getChildAdapterPosition(childAt);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null && isSeparatorViewType(adapter.getItemViewType(position))) {
                    // The rectangle spans the child's width and the dividerHeight pixels just
                    // below its bottom, the area reserved in getItemOffsets.
                    canvas.drawRect((float) childAt.getLeft(), (float) childAt.getBottom(), (float) childAt.getRight(), ((float) childAt.getBottom()) + ((float) this.dividerHeight), this.dividerPaint);
                }
            } while (index < childCount);
        }
    }
}
