/*
 * RecyclerView view holder for one search result row, with five mutable view slots: title,
 * subtitle, icon, badge and arrow. Its code only stores and returns those views; it binds no data.
 */
package app.search.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;

    private TextView subtitleView;

    private ImageView iconView;

    private ImageView badgeView;

    private ImageView arrowView;

    /**
     * No views are looked up here, so each getter returns null until its setter has been called,
     * and callers must fill the slots after construction.
     */
    public SearchResultViewHolder(View itemView) {
        super(itemView);
    }

    public final ImageView getArrowView() {
        return this.arrowView;
    }

    public final ImageView getBadgeView() {
        return this.badgeView;
    }

    public final ImageView getIconView() {
        return this.iconView;
    }

    public final TextView getSubtitleView() {
        return this.subtitleView;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final void setArrowView(ImageView imageView) {
        this.arrowView = imageView;
    }

    public final void setBadgeView(ImageView imageView) {
        this.badgeView = imageView;
    }

    public final void setIconView(ImageView imageView) {
        this.iconView = imageView;
    }

    public final void setSubtitleView(TextView textView) {
        this.subtitleView = textView;
    }

    public final void setTitleView(TextView textView) {
        this.titleView = textView;
    }
}
