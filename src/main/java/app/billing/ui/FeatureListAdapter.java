/*
 * Shows a list of features as images in a RecyclerView, with one inflated item per entry. The
 * adapter keeps the list it was given and reports the size of that list as the item count.
 * onAttachedToRecyclerView stores the host view, and each bind uses the width of that view to size
 * the item's image before setting the feature's drawable. Feature also carries a label and a
 * description, which this adapter does not read.
 */
package app.billing.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.FormatUtils;

import com.galtevia.R;

import java.util.List;

public final class FeatureListAdapter extends RecyclerView.Adapter<FeatureListAdapter.FeatureViewHolder> {
    private final Context context;
    private final List<Feature> features;
    private final LayoutInflater inflater;
    /**
     * This stays null until onAttachedToRecyclerView runs; while it is null, or while the host
     * still has zero width before layout, images keep their layout size.
     */
    private RecyclerView recyclerView;

    public FeatureListAdapter(Context context, List<Feature> features) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(features, "features");
        this.context = context;
        this.features = features;
        LayoutInflater from = LayoutInflater.from(context);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(from, "from(context)");
        this.inflater = from;
    }

    private void resizeFeatureImage(ImageView imageView) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null && recyclerView.getWidth() > 0) {
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            // The width is the host width sent through a pixel-to-dp-and-back round trip, minus
            // three side margins, capped at 400 dp, and the height is 60% of that width. For
            // example, with a round-trip width of 1000 px, a 20 px margin and 400 dp equal to 800
            // px, the width is min(800, 940) = 800 and the height is 480.
            float calculatedWidth = formatUtils.dpToPxInt(formatUtils.pxToDp(recyclerView.getWidth())) - this.context.getResources().getDimension(R.dimen.side_margins_lists) * 3.0f;
            float maxCalculatedWidth = Math.min(formatUtils.dpToPxInt(400), calculatedWidth);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = (int) maxCalculatedWidth;
            layoutParams.height = (int) ((double) maxCalculatedWidth * 0.6D);
            imageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        // An out-of-range position leaves the holder untouched. The image is resized before its
        // drawable is set, and a feature with a null image clears the view.
        if (position >= 0 && position < this.features.size()) {
            this.resizeFeatureImage(holder.getImageView());
            holder.getImageView().setImageDrawable(features.get(position).getImage());
        }
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the item view itself. The image view is
        // found once here and kept in the holder, and the cast fails if that id is not an
        // ImageView.
        View layout = this.inflater.inflate(R.layout.listitem_upsell_feature, parent, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(layout, "layout");
        View viewById = layout.findViewById(R.id.imageview_listitem_upsell_feature);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewById, "layout.findViewById(R.id\u2026_listitem_upsell_feature)");
        return new FeatureViewHolder(layout, (ImageView) viewById);
    }

    @Override
    public int getItemCount() {
        return this.features.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        // The view is stored so that later binds can size images from its width.
        this.recyclerView = recyclerView;
    }

    /**
     * Holder that keeps the feature image view, so binds need no repeated lookup.
     */
    public final static class FeatureViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public FeatureViewHolder(View itemView, ImageView featureImage) {
            super(itemView);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(featureImage, "featureImage");
            this.imageView = featureImage;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }
    }

    /**
     * Value type whose image may be null while the label and description may not. Equality and
     * hashing cover all three fields, and a null image hashes as 0.
     */
    public final static class Feature {
        private final Drawable image;
        private final String label;
        private final String description;

        public Feature(Drawable image, String label, String description) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(label, "label");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(description, "description");
            this.image = image;
            this.label = label;
            this.description = description;
        }

        public final String getDescription() {
            return this.description;
        }

        public final Drawable getImage() {
            return this.image;
        }

        public final String getLabel() {
            return this.label;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Feature)) {
                return false;
            } else {
                Feature feature = (Feature) other;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(this.image, feature.image)) {
                    return false;
                } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.label, feature.label)) {
                    return false;
                } else if (kotlin.jvm.internal.Intrinsics.areEqual(this.description, feature.description)) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            Drawable drawable = this.image;
            return ((drawable == null ? 0 : drawable.hashCode()) * 31 + this.label.hashCode()) * 31 + this.description.hashCode();
        }

        public String toString() {
            Drawable image = this.image;
            String label = this.label;
            String description = this.description;
            return "Feature(image=" + image + ", label=" + label + ", description=" + description + ")";
        }
    }
}
