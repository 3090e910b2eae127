/*
 * Shows Spot rows in a RecyclerView and publishes the spot the user taps. setSpots replaces the
 * backing list, and onCreateViewHolder inflates a row, hides the map and favorite icons and
 * attaches a SpotItemClickListener. That listener routes through dispatchItemClick to onItemClick,
 * which looks up the holder's current position and pushes the spot into a subject exposed by
 * getSelectedSpotObservable. onBindViewHolder fills the name, a subtitle chosen by report flag and
 * country, and the symbol level.
 */
package app.alertconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevia.R;
import com.galtevia.data.Spot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * UI Adapter that shows a list of {@link Spot} objects, with a symbol that differs for
 * Spots with and without a report.
 */
public final class SpotSearchAdapter extends RecyclerView.Adapter<SpotSearchAdapter.SpotViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Backing list, replaced wholesale by setSpots; bind and click positions are checked against
     * its size.
     */
    private final List<Spot> spots;
    /**
     * A PublishSubject: only subscribers present at the moment of a tap receive the spot, and
     * nothing is replayed.
     */
    private final io.reactivex.rxjava3.subjects.Subject<Spot> selectedSpotSubject;

    public static void dispatchItemClick(final SpotViewHolder holder, final SpotSearchAdapter adapter, final View view) {
        onItemClick(holder, adapter, view);
    }

    /**
     * -1 is RecyclerView.NO_POSITION, given while the holder is not bound to a row; the size check
     * guards against a list shorter than the holder's position.
     */
    private static final void onItemClick(final SpotViewHolder holder, final SpotSearchAdapter adapter, final View view) {
        int position = holder.getAdapterPosition();
        if (position != -1 && position < adapter.spots.size()) {
            adapter.selectedSpotSubject.onNext(adapter.spots.get(position));
        }

    }

    @Override
    public void onBindViewHolder(final SpotViewHolder holder, final int position) {
        if (position != -1 && position < this.spots.size()) {
            Spot spot = this.spots.get(position);
            holder.getLabel().setText(spot.getName());
            // The subtitle view may be null when the row layout lacks it. Four texts follow:
            // weather-station or spot, each with the country when it is non-null and non-empty,
            // otherwise a generic label.
            if (holder.getSubtitle() != null) {
                if (spot.getFeatures().getHasReport()) {
                    CharSequence country = spot.getCountry();
                    if (country != null && country.length() > 0) {
                        TextView view = holder.getSubtitle();
                        if (view != null) {
                            Locale locale = Locale.getDefault();
                            String format = holder.itemView.getContext().getString(R.string.search_listitem_subtitle_weatherstation);
                            // The country is the single format argument, formatted in the default
                            // locale.
                            format = String.format(locale, format, spot.getCountry());
                            view.setText(format);
                        }
                    } else {
                        TextView view = holder.getSubtitle();
                        if (view != null) {
                            view.setText(holder.itemView.getContext().getString(R.string.generic_weatherstation));
                        }
                    }
                } else {
                    CharSequence country = spot.getCountry();
                    if (country != null && country.length() > 0) {
                        TextView view = holder.getSubtitle();
                        if (view != null) {
                            Locale locale = Locale.getDefault();
                            String format = holder.itemView.getContext().getString(R.string.search_listitem_subtitle_spot);
                            format = String.format(locale, format, spot.getCountry());
                            view.setText(format);
                        }
                    } else {
                        TextView view = holder.getSubtitle();
                        if (view != null) {
                            view.setText(holder.itemView.getContext().getString(R.string.generic_spot));
                        }
                    }
                }
            }

            // level 1 for spots without a report
            ImageView symbolIcon = holder.getSymbolIcon();
            // The symbol view is optional and is skipped when absent.
            if (symbolIcon != null) {
                symbolIcon.setImageLevel(!spot.getFeatures().getHasReport() ? 1 : 0);
            }

        }
    }

    @Override
    public SpotViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated without attaching, because RecyclerView adds the row itself.
        View layout = this.inflater.inflate(R.layout.listitem_generic_spotresult, parent, false);
        View labelView = layout.findViewById(R.id.textview_search_listitem_label);
        SpotViewHolder spotViewHolder = new SpotViewHolder(layout, (TextView) labelView);
        spotViewHolder.setSubtitle((TextView) layout.findViewById(R.id.textview_search_listitem_sublabel));
        spotViewHolder.setMapButton((ImageView) layout.findViewById(R.id.imageview_search_listitem_mapbutton));
        spotViewHolder.setSymbolIcon((ImageView) layout.findViewById(R.id.imageview_search_listitem_symbol));
        ImageView mapButton = spotViewHolder.getMapButton();
        // 8 is View.GONE, so the map button takes no space; the favorite icon below is hidden the
        // same way.
        if (mapButton != null) mapButton.setVisibility(8);

        spotViewHolder.setFavoriteIcon((ImageView) layout.findViewById(R.id.imageview_search_listitem_favorite));
        ImageView favoriteIcon = spotViewHolder.getFavoriteIcon();
        if (favoriteIcon != null) favoriteIcon.setVisibility(8);

        // One listener per holder; it reads the holder's position at click time, so a recycled row
        // reports its current spot.
        layout.setOnClickListener(new SpotItemClickListener(spotViewHolder, this));
        return spotViewHolder;
    }

    /**
     * Callers receive the subject as an Observable and can only subscribe.
     */
    public final io.reactivex.rxjava3.core.Observable<Spot> getSelectedSpotObservable() {
        return this.selectedSpotSubject;
    }

    /**
     * Copies the entries into the adapter's own list; later changes to the passed list are not
     * seen.
     */
    public final void setSpots(List<Spot> spots) {
        this.spots.clear();
        this.spots.addAll(spots);
    }

    @Override
    public int getItemCount() {
        return this.spots.size();
    }

    public SpotSearchAdapter(Context context) {
        super();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        this.inflater = layoutInflater;
        this.spots = new ArrayList<>();
        io.reactivex.rxjava3.subjects.PublishSubject<Spot> subject = io.reactivex.rxjava3.subjects.PublishSubject.create();
        this.selectedSpotSubject = subject;
    }

    /**
     * Row views; only the label is set in the constructor, while the others arrive through setters
     * and may be null.
     */
    public static final class SpotViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private TextView subtitle;
        private ImageView mapButton;
        private ImageView symbolIcon;
        private ImageView favoriteIcon;

        public final ImageView getFavoriteIcon() {
            return this.favoriteIcon;
        }

        public final TextView getLabel() {
            return this.label;
        }

        public final ImageView getMapButton() {
            return this.mapButton;
        }

        public final TextView getSubtitle() {
            return this.subtitle;
        }

        public final ImageView getSymbolIcon() {
            return this.symbolIcon;
        }

        public final void setFavoriteIcon(ImageView favoriteIcon) {
            this.favoriteIcon = favoriteIcon;
        }

        public final void setMapButton(ImageView mapButton) {
            this.mapButton = mapButton;
        }

        public final void setSubtitle(TextView subtitle) {
            this.subtitle = subtitle;
        }

        public final void setSymbolIcon(ImageView symbolIcon) {
            this.symbolIcon = symbolIcon;
        }

        public SpotViewHolder(View itemView, TextView label) {
            super(itemView);
            this.label = label;
        }
    }
}
