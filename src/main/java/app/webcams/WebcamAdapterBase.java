/*
 * RecyclerView adapter that reads its rows from the abstract getItems and maps each row class to a
 * view holder. A row's view type is a layout resource id: onCreateViewHolder inflates that layout
 * and picks the holder class by the same id, and onBindViewHolder picks the cast by the row's
 * class. Each row class must therefore return the layout that belongs to its own holder, or
 * binding throws ClassCastException. The analytics logger is passed on only to card holders.
 */
package app.webcams;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.forecast.FirebaseEventLogger;

import com.galtevia.R;

import java.util.List;

public abstract class WebcamAdapterBase extends RecyclerView.Adapter<WebcamListItem.ItemViewHolder<?>> {

    @NonNull
    private final FirebaseEventLogger analytics;

    @NonNull
    protected abstract List<WebcamListItem<?>> getItems();

    public WebcamAdapterBase(@NonNull final FirebaseEventLogger analyticsService) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(analyticsService, "analyticsService");
        this.analytics = analyticsService;
    }

    @Override
    public void onBindViewHolder(
            @NonNull final WebcamListItem.ItemViewHolder<?> holder,
            final int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        // The position comes from RecyclerView and must lie within the current getItems list.
        final WebcamListItem<?> item = getItems().get(position);

        // A row of any other class is left unbound without an error.
        if (item instanceof WebcamCategoryItem) {
            ((WebcamCategoryItem.WebcamCategoryViewHolder) holder).bind((WebcamCategoryItem) item);
        } else if (item instanceof WebcamCardItem) {
            ((WebcamCardItem.WebcamCardViewHolder) holder).bind((WebcamCardItem) item);
        } else if (item instanceof WebcamViewPagerItem) {
            ((WebcamViewPagerItem.WebcamViewPagerViewHolder) holder).bind((WebcamViewPagerItem) item);
        } else if (item instanceof WebcamInfoItem) {
            ((WebcamInfoItem.WebcamInfoViewHolder) holder).bind((WebcamInfoItem) item);
        } else if (item instanceof WebcamUpsellItem) {
            ((WebcamUpsellItem.WebcamUpsellViewHolder) holder).bind((WebcamUpsellItem) item);
        }
    }


    @NonNull
    @Override
    public WebcamListItem.ItemViewHolder<?> onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is used
        // only for layout parameters.
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        final WebcamListItem.ItemViewHolder<?> viewHolder;
        switch (viewType) {
            case R.layout.listitem_webcams_category:
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "it");
                viewHolder = new WebcamCategoryItem.WebcamCategoryViewHolder(view);
                break;
            case R.layout.listitem_webcams_card:
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "it");
                final FirebaseEventLogger analytics = this.analytics;
                // Card holders are the only holders that receive the analytics logger.
                viewHolder = new WebcamCardItem.WebcamCardViewHolder(view, analytics);
                break;
            case R.layout.listitem_webcams_viewpager:
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "it");
                viewHolder = new WebcamViewPagerItem.WebcamViewPagerViewHolder(view);
                break;
            case R.layout.listitem_webcams_info:
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "it");
                viewHolder = new WebcamInfoItem.WebcamInfoViewHolder(view);
                break;
            case R.layout.include_webcams_upsell:
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "it");
                viewHolder = new WebcamUpsellItem.WebcamUpsellViewHolder(view);
                break;
            default:
                // Reached when a row reports a layout id with no holder here; adding a row type
                // needs a case in this switch and in onBindViewHolder.
                throw new IllegalArgumentException("Unexpected view type");
        }
        return viewHolder;
    }

    @Override
    public void onViewRecycled(@NonNull final WebcamListItem.ItemViewHolder<?> holder) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewRecycled(holder);
        // Runs after the framework's own recycle step; holders that do not override onRecycled do
        // nothing here.
        holder.onRecycled();
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public long getItemId(final int position) {
        // Each id is the row's hashCode widened to long, so a row keeps its id across rebuilds
        // only while equal rows hash the same.
        return getItems().get(position).hashCode();
    }

    @Override
    public int getItemViewType(final int position) {
        // Returns the layout id that onCreateViewHolder inflates for this position.
        return getItems().get(position).getViewType();
    }
}
