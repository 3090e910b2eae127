package app.billing.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevia.R;

/**
 * Spacing of the SKU grid: half the list side margin on each side of an item, so neighbouring
 * SKUs sit one side margin apart, and the given vertical spacing above and below.
 */
public final class SkuItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public SkuItemDecoration(Context context, int verticalSpacing) {
        this.horizontalSpacing = (int) (context.getResources().getDimension(R.dimen.side_margins_lists) / 2);
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
    }
}
