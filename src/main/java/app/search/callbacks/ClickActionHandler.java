/*
 * Turns an autocomplete search result into a flat, sectioned list for a RecyclerView and reports
 * taps as Rx streams. updateResults stores the result, has ItemFactory flatten it into Items (a
 * header row, then one row per entry, for each non-empty section) and diffs the new list against
 * the old one. onCreateViewHolder picks a layout per view type and wires two click listeners.
 * onBindViewHolder maps each Item's view type and in-section position back to the stored result to
 * fill the row. Clicks resolve rows the same way and push the matching entry to one of four
 * subjects, which the get...Clicks methods expose.
 */
package app.search.callbacks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.forecast.LocalHomeSpotStore;

import com.galtevia.R;
import com.galtevia.api.data.AutoCompleteSearchResult;
import com.galtevia.data.Place;
import com.galtevia.data.Region;
import com.galtevia.data.Spot;

import kotlin.text.StringsKt;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import kotlin.collections.CollectionsKt;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class ClickActionHandler extends RecyclerView.Adapter<SearchResultViewHolder> {

    /**
     * Shared factory with no fields; its private constructor makes this the only instance, and the
     * adapter reaches the list-building and diffing helpers through it.
     */
    public static final ItemFactory Companion = new ItemFactory();

    /**
     * Used to resolve subtitle formats, plurals and header titles while binding.
     */
    private final Context context;
    /**
     * Queried for each bound spot row to decide whether the favorite badge shows.
     */
    private final LocalHomeSpotStore favoriteService;
    private final LayoutInflater layoutInflater;

    /**
     * Emits a spot, either a weather station or another spot, when the map-button icon of a row is
     * tapped; see onSpotClick.
     */
    private final Subject<Spot> spotClicks;
    /**
     * Emits a spot when the whole row is tapped; taps on place and region rows go to the two
     * subjects below instead; see onSpotItemClick.
     */
    private final Subject<Spot> spotItemClicks;
    private final Subject<Place> placeClicks;
    private final Subject<Region> regionClicks;

    /**
     * Set by updateResults. It controls whether the map-button icon shows on spot rows and whether
     * place and region sections are built.
     */
    private boolean includeMapButtons;
    /**
     * Last result passed to updateResults, and null until then; binding and clicks do nothing
     * while it is null.
     */
    private AutoCompleteSearchResult searchResult;
    /**
     * Flattened rows currently shown. The list starts empty and after the first update always
     * holds at least one item, so an empty list marks the first load.
     */
    private List<Item> items;

    /**
     * One adapter row. viewType selects the layout and the binding, and position is the index into
     * that section's list in the search result (0 for headers and the empty state). id is the
     * entry's first component, or empty for non-entry rows.
     */
    public static final class Item {
        private final int viewType;
        private final int position;
        private final String id;

        public Item(int viewType, int position, String id) {
            this.viewType = viewType;
            this.position = position;
            this.id = id;
        }

        public final int getPosition() {
            return this.position;
        }

        public final int getViewType() {
            return this.viewType;
        }

        /**
         * Equality covers all three fields, so DiffUtil treats a row as the same only if it keeps
         * its section, its index and its id; e.g. a spot moving from index 0 to 1 counts as a
         * removal plus an insertion.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Item)) {
                return false;
            }
            Item item = (Item) obj;
            if (this.viewType != item.viewType) {
                return false;
            }
            if (this.position != item.position) {
                return false;
            }
            return Objects.equals(this.id, item.id);
        }

        /**
         * Combines the fields with multiplier 31, consistent with equals; id must be non-null
         * here, and headers and the empty state meet this by using an empty string.
         */
        public int hashCode() {
            return (((this.viewType * 31) + this.position) * 31) + this.id.hashCode();
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Item(viewType=");
            sb.append(this.viewType);
            sb.append(", position=");
            sb.append(this.position);
            sb.append(", id=");
            sb.append(this.id);
            sb.append(")");
            return sb.toString();
        }
    }

    public static final class ItemFactory {

        private ItemFactory() {
        }

        // Result rows use view types 0-3, their section headers 10-13; 100 marks the empty state.
        private final List<Item> buildItemList(AutoCompleteSearchResult autoCompleteSearchResult, boolean includePlacesAndRegions) {
            // Nulls are dropped from each section before indexing, so an Item's position counts
            // only non-null entries. Sections come in a fixed order: weather stations, other
            // spots, then places and regions only when the flag is set. Example: 2 stations, 1
            // spot and the flag false give [header 10, type 0 pos 0, type 0 pos 1, header 11, type
            // 1 pos 0], five rows.
            List weatherStations = CollectionsKt.filterNotNull(autoCompleteSearchResult.getWeatherStations());
            List spots = CollectionsKt.filterNotNull(autoCompleteSearchResult.getSpotsNonWeatherStations());
            List places = CollectionsKt.filterNotNull(autoCompleteSearchResult.getPlaces());
            List regions = CollectionsKt.filterNotNull(autoCompleteSearchResult.getRegions());
            // Capacity covers every entry plus up to four section headers.
            ArrayList<Item> itemList = new ArrayList<>(weatherStations.size() + spots.size() + places.size() + regions.size() + 4);
            if (!weatherStations.isEmpty()) {
                itemList.add(new Item(10, 0, ""));
                int pos = 0;
                for (Spot spot : (List<Spot>) weatherStations) {
                    itemList.add(new Item(0, pos, spot.component1()));
                    pos++;
                }
            }
            if (!spots.isEmpty()) {
                itemList.add(new Item(11, 0, ""));
                int pos = 0;
                for (Spot spot : (List<Spot>) spots) {
                    itemList.add(new Item(1, pos, spot.component1()));
                    pos++;
                }
            }
            // updateResults passes its includeMapButtons value here, so place and region sections
            // appear only when map buttons are enabled.
            if (includePlacesAndRegions) {
                if (!places.isEmpty()) {
                    itemList.add(new Item(12, 0, ""));
                    int pos = 0;
                    for (Place place : (List<Place>) places) {
                        itemList.add(new Item(2, pos, place.component1()));
                        pos++;
                    }
                }
                if (!regions.isEmpty()) {
                    itemList.add(new Item(13, 0, ""));
                    int pos = 0;
                    for (Region region : (List<Region>) regions) {
                        itemList.add(new Item(3, pos, region.component1()));
                        pos++;
                    }
                }
            }
            // Guarantees a non-empty result: when no section produced anything, a single
            // empty-state row is shown.
            if (itemList.isEmpty()) {
                itemList.add(new Item(100, 0, ""));
            }
            // The returned list cannot be modified, so the adapter replaces the whole list on each
            // update rather than editing it.
            List<Item> unmodifiableList = Collections.unmodifiableList(itemList);
            return unmodifiableList;
        }

        /**
         * Runs DiffUtil synchronously on the calling thread, matching rows by Item equality.
         */
        private final DiffUtil.DiffResult calculateDiffResult(final List<Item> oldItems, final List<Item> newItems) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    // Full Item equality, so a row's identity includes its section, its index and
                    // its id.
                    return Objects.equals(newItems.get(newPosition), oldItems.get(oldPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    // Any pair already matched by areItemsTheSame shares a view type, so matched
                    // rows are always reported unchanged and the diff does not rebind them.
                    return newItems.get(newPosition).getViewType() == oldItems.get(oldPosition).getViewType();
                }
            });
            return diffResult;
        }
    }

    /**
     * All four click subjects exist from construction, so callers can subscribe before any results
     * arrive; items starts as an empty mutable list, so the first updateResults falls back to a
     * full refresh.
     */
    public ClickActionHandler(Context context, LocalHomeSpotStore favoriteService) {
        this.context = context;
        this.favoriteService = favoriteService;
        LayoutInflater inflater = LayoutInflater.from(context);
        this.layoutInflater = inflater;
        PublishSubject<Spot> spotClickSubject = PublishSubject.create();
        this.spotClicks = spotClickSubject;
        PublishSubject<Spot> spotItemClickSubject = PublishSubject.create();
        this.spotItemClicks = spotItemClickSubject;
        PublishSubject<Place> placeClickSubject = PublishSubject.create();
        this.placeClicks = placeClickSubject;
        PublishSubject<Region> regionClickSubject = PublishSubject.create();
        this.regionClicks = regionClickSubject;
        this.items = new ArrayList<>();
    }

    /**
     * Picks a layout by view type. Places and regions (2, 3) share the search-result layout, 100
     * gets the empty-state layout and 10 to 13 the header layout. Every other type, which in
     * practice means 0 and 1, gets the generic spot layout.
     */
    private final View inflateItemView(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 2 || viewType == 3) {
            view = this.layoutInflater.inflate(R.layout.listitem_search_result, parent, false);
            return view;
        }
        if (viewType == 100) {
            view = this.layoutInflater.inflate(R.layout.listitem_search_emptystate, parent, false);
            return view;
        }
        boolean isHeader = false;
        switch (viewType) {
            case 10:
            case 11:
            case 12:
            case 13:
                isHeader = true;
                break;
        }
        if (isHeader) {
            view = this.layoutInflater.inflate(R.layout.listitem_search_header, parent, false);
            return view;
        }
        View inflated = this.layoutInflater.inflate(R.layout.listitem_generic_spotresult, parent, false);
        return inflated;
    }

    /**
     * Handles a tap on a row's map-button icon. The holder's adapter position is read at click
     * time, and -1 (no position) or an index past the current list is ignored. Only
     * weather-station and spot rows emit; other row types do nothing.
     */
    private static final void onSpotClick(SearchResultViewHolder searchResultViewHolder, ClickActionHandler clickActionHandler, View view) {
        int adapterPosition = searchResultViewHolder.getAdapterPosition();
        AutoCompleteSearchResult autoCompleteSearchResult = clickActionHandler.searchResult;
        if (autoCompleteSearchResult != null && adapterPosition != -1 && adapterPosition < clickActionHandler.items.size()) {
            Item item = clickActionHandler.items.get(adapterPosition);
            if (item.getViewType() == 0) {
                // Item position indexes into the section list of the stored result, the same
                // lookup that binding uses.
                clickActionHandler.spotClicks.onNext(autoCompleteSearchResult.getWeatherStations().get(item.getPosition()));
            }
            if (item.getViewType() == 1) {
                clickActionHandler.spotClicks.onNext(autoCompleteSearchResult.getSpotsNonWeatherStations().get(item.getPosition()));
            }
        }
    }

    /**
     * Handles a tap on the whole row, with the same position guards. It routes by view type: spot
     * rows go to spotItemClicks, places to placeClicks and regions to regionClicks. Headers and
     * the empty state emit nothing.
     */
    private static final void onSpotItemClick(SearchResultViewHolder searchResultViewHolder, ClickActionHandler clickActionHandler, View view) {
        int adapterPosition = searchResultViewHolder.getAdapterPosition();
        AutoCompleteSearchResult autoCompleteSearchResult = clickActionHandler.searchResult;
        if (autoCompleteSearchResult != null && adapterPosition != -1 && adapterPosition < clickActionHandler.items.size()) {
            Item item = clickActionHandler.items.get(adapterPosition);
            if (item.getViewType() == 0) {
                clickActionHandler.spotItemClicks.onNext(autoCompleteSearchResult.getWeatherStations().get(item.getPosition()));
            }
            if (item.getViewType() == 1) {
                clickActionHandler.spotItemClicks.onNext(autoCompleteSearchResult.getSpotsNonWeatherStations().get(item.getPosition()));
            }
            if (item.getViewType() == 2) {
                clickActionHandler.placeClicks.onNext(autoCompleteSearchResult.getPlaces().get(item.getPosition()));
            }
            if (item.getViewType() == 3) {
                clickActionHandler.regionClicks.onNext(autoCompleteSearchResult.getRegions().get(item.getPosition()));
            }
        }
    }

    /**
     * Returns the subject typed as Observable, so at this type callers see only the subscribing
     * side.
     */
    public final Observable<Place> getPlaceClicks() {
        return this.placeClicks;
    }

    public final Observable<Region> getRegionClicks() {
        return this.regionClicks;
    }

    public final Observable<Spot> getSpotClicks() {
        return this.spotClicks;
    }

    public final Observable<Spot> getSpotItemClicks() {
        return this.spotItemClicks;
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder searchResultViewHolder, int itemIndex) {
        // Reads the result and the items, which updateResults sets together; binding is skipped
        // entirely until a result exists.
        AutoCompleteSearchResult autoCompleteSearchResult = this.searchResult;
        if (autoCompleteSearchResult != null && !this.items.isEmpty()) {
            // This is the index into the row's section list, not the adapter index; e.g. with a
            // header and two stations before it, the first spot row is at adapter index 4 but has
            // position 0.
            int position = this.items.get(itemIndex).getPosition();
            TextView subtitleView = searchResultViewHolder.getSubtitleView();
            // Cleared first because holders are recycled: a spot with no country would otherwise
            // keep the previous row's subtitle.
            if (subtitleView != null) {
                subtitleView.setText("");
            }
            int viewType = this.items.get(itemIndex).getViewType();
            if (viewType == 0) {
                Spot spot = autoCompleteSearchResult.getWeatherStations().get(position);
                TextView titleView = searchResultViewHolder.getTitleView();
                if (titleView != null) {
                    titleView.setText(spot.getName());
                }
                // The subtitle is the country, prefixed with the region when the region is
                // present, different from the country and not blank. Region "Bavaria" and country
                // "Germany" give "Bavaria, Germany", and a region equal to the country leaves just
                // the country. With no country the subtitle stays empty.
                String country = spot.getCountry();
                if (country != null) {
                    if (spot.getRegion() != null && !Objects.equals(country, spot.getRegion()) && !StringsKt.isBlank(spot.getRegion())) {
                        country = spot.getRegion() + ", " + country;
                    }
                    TextView subtitleLabel = searchResultViewHolder.getSubtitleView();
                    if (subtitleLabel != null) {
                        Locale locale = Locale.getDefault();
                        String string = this.context.getString(R.string.search_listitem_subtitle_weatherstation);
                        // Fills the station-specific subtitle format with the composed location,
                        // using the default locale.
                        String format = String.format(locale, string, Arrays.copyOf(new Object[]{country}, 1));
                        subtitleLabel.setText(format);
                    }
                }
                ImageView badgeView = searchResultViewHolder.getBadgeView();
                if (badgeView != null) {
                    // Visibility 0 is VISIBLE and 4 is INVISIBLE, so the badge keeps its space
                    // even when the spot is not a favorite.
                    badgeView.setVisibility(this.favoriteService.containsSpot(spot.getSpotId()) ? 0 : 4);
                }
                ImageView iconView = searchResultViewHolder.getIconView();
                if (iconView != null) {
                    // The map button shows only when the last updateResults call enabled map
                    // buttons.
                    iconView.setVisibility(this.includeMapButtons ? 0 : 4);
                }
            } else if (viewType == 1) {
                // Bound the same way as weather stations, except for the subtitle format resource.
                Spot spot = autoCompleteSearchResult.getSpotsNonWeatherStations().get(position);
                TextView titleView = searchResultViewHolder.getTitleView();
                if (titleView != null) {
                    titleView.setText(spot.getName());
                }
                String country = spot.getCountry();
                if (country != null) {
                    if (spot.getRegion() != null && !Objects.equals(country, spot.getRegion()) && !StringsKt.isBlank(spot.getRegion())) {
                        country = spot.getRegion() + ", " + country;
                    }
                    TextView subtitleLabel = searchResultViewHolder.getSubtitleView();
                    if (subtitleLabel != null) {
                        Locale locale = Locale.getDefault();
                        String string = this.context.getString(R.string.search_listitem_subtitle_spot);
                        String format = String.format(locale, string, Arrays.copyOf(new Object[]{country}, 1));
                        subtitleLabel.setText(format);
                    }
                }
                ImageView badgeView = searchResultViewHolder.getBadgeView();
                if (badgeView != null) {
                    badgeView.setVisibility(this.favoriteService.containsSpot(spot.getSpotId()) ? 0 : 4);
                }
                ImageView iconView = searchResultViewHolder.getIconView();
                if (iconView != null) {
                    iconView.setVisibility(this.includeMapButtons ? 0 : 4);
                }
            } else if (viewType == 2) {
                Place place = autoCompleteSearchResult.getPlaces().get(position);
                // The second component becomes the title and the fourth the subtitle argument.
                String name = place.component2();
                String location = place.component4();
                TextView titleView = searchResultViewHolder.getTitleView();
                if (titleView != null) {
                    titleView.setText(name);
                }
                TextView subtitleLabel = searchResultViewHolder.getSubtitleView();
                if (subtitleLabel != null) {
                    Locale locale = Locale.getDefault();
                    String string = this.context.getString(R.string.search_listitem_subtitle_location);
                    String format = String.format(locale, string, Arrays.copyOf(new Object[]{location}, 1));
                    subtitleLabel.setText(format);
                }
            } else if (viewType == 3) {
                Region region = autoCompleteSearchResult.getRegions().get(position);
                String name = region.component2();
                // The fifth component is the spot count. It picks the plural form and is also the
                // format argument, so a count of 1 and a count of 5 can read differently.
                int spotCount = region.component5();
                TextView titleView = searchResultViewHolder.getTitleView();
                if (titleView != null) {
                    titleView.setText(name);
                }
                TextView subtitleLabel = searchResultViewHolder.getSubtitleView();
                if (subtitleLabel != null) {
                    Locale locale = Locale.getDefault();
                    String quantityString = this.context.getResources().getQuantityString(R.plurals.search_listitem_subtitle_region, spotCount);
                    String format = String.format(locale, quantityString, Arrays.copyOf(new Object[]{Integer.valueOf(spotCount)}, 1));
                    subtitleLabel.setText(format);
                }
            } else if (viewType == 10) {
                TextView titleView = searchResultViewHolder.getTitleView();
                if (titleView != null) {
                    titleView.setText(this.context.getResources().getString(R.string.generic_weatherstation));
                }
            } else if (viewType == 11) {
                TextView titleView = searchResultViewHolder.getTitleView();
                if (titleView != null) {
                    titleView.setText(this.context.getResources().getString(R.string.generic_spot));
                }
            } else if (viewType == 12) {
                TextView titleView = searchResultViewHolder.getTitleView();
                if (titleView != null) {
                    titleView.setText(this.context.getResources().getString(R.string.generic_place));
                }
            } else if (viewType == 13) {
                TextView titleView = searchResultViewHolder.getTitleView();
                if (titleView != null) {
                    titleView.setText(this.context.getResources().getString(R.string.generic_region));
                }
            }
        }
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Some layouts lack some of these views, and findViewById then returns null, so the
        // holder's getters may be null and every use checks for it.
        View view = inflateItemView(parent, viewType);
        final SearchResultViewHolder searchResultViewHolder = new SearchResultViewHolder(view);
        searchResultViewHolder.setTitleView((TextView) view.findViewById(R.id.textview_search_listitem_label));
        searchResultViewHolder.setSubtitleView((TextView) view.findViewById(R.id.textview_search_listitem_sublabel));
        searchResultViewHolder.setIconView((ImageView) view.findViewById(R.id.imageview_search_listitem_mapbutton));
        searchResultViewHolder.setArrowView((ImageView) view.findViewById(R.id.imageview_search_listitem_symbol));
        searchResultViewHolder.setBadgeView((ImageView) view.findViewById(R.id.imageview_search_listitem_favorite));
        // Result row types 0 to 3 become the arrow drawable's image level, so the drawable can
        // show a different level for each section.
        if (viewType < 4) {
            ImageView arrowView = searchResultViewHolder.getArrowView();
            if (arrowView != null) {
                arrowView.setImageLevel(viewType);
            }
        }
        ImageView iconView = searchResultViewHolder.getIconView();
        if (iconView != null) {
            // Listeners are attached once per holder and resolve the row only when clicked, so
            // they stay correct after the holder is rebound to another position.
            iconView.setOnClickListener(clickedView -> onSpotClick(searchResultViewHolder, this, clickedView));
        }
        view.setOnClickListener(clickedView -> onSpotItemClick(searchResultViewHolder, this, clickedView));
        return searchResultViewHolder;
    }

    /**
     * Replaces the shown result and rows. The diff is computed against the old rows before the
     * fields are swapped. Both fields are set before dispatch because dispatching triggers binds
     * that read them. On the first call the old list is empty, so a full notifyDataSetChanged is
     * used instead of diff updates.
     */
    public final void updateResults(AutoCompleteSearchResult autoCompleteSearchResult, boolean includeMapButtons) {
        this.includeMapButtons = includeMapButtons;
        boolean isEmpty = this.items.isEmpty();
        List<Item> listBuilder = Companion.buildItemList(autoCompleteSearchResult, includeMapButtons);
        DiffUtil.DiffResult calculate = Companion.calculateDiffResult(this.items, listBuilder);
        this.searchResult = autoCompleteSearchResult;
        this.items = listBuilder;
        if (isEmpty) {
            notifyDataSetChanged();
        } else {
            calculate.dispatchUpdatesTo(this);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to the base class default (0) when no rows exist or the position is -1, which
        // SeparatorItemDecoration can pass for a view that no longer has an adapter position.
        return (this.items.isEmpty() || position == -1) ? super.getItemViewType(position) : this.items.get(position).getViewType();
    }
}
