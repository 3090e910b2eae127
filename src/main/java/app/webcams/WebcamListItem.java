/*
 * Base for the webcam list rows. Each row reports a layout resource id as its view type and pairs
 * with an ItemViewHolder subclass that binds it; the adapter uses that id both to inflate the
 * row's view and to choose its holder.
 */
package app.webcams;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class WebcamListItem<VH extends WebcamListItem.ItemViewHolder<?>> {
    /** The view type is the layout resource that the adapter inflates for this item. */
    public abstract int getViewType();

    public abstract static class ItemViewHolder<Item> extends RecyclerView.ViewHolder {

        /**
         * Does nothing by default; WebcamAdapterBase calls it when the holder's view is recycled.
         */
        public void onRecycled() {
        }

        public abstract void bind(Item item);

        public ItemViewHolder(@NonNull final View view) {
            super(view);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        }
    }

    protected WebcamListItem() {

    }

    public WebcamListItem(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
