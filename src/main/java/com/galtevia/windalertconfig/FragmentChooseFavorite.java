/*
 * Shows the user's favorite spots in a list so one can be chosen, optionally limited to spots that
 * have the super forecast feature. The filter flag travels in fragment arguments built by Factory
 * and is read in onCreate. onViewCreated wires the RecyclerView, adapter and empty-state views,
 * and every onResume re-fetches the spot details for the stored favorite ids on the io scheduler,
 * observing results on the main thread. A tapped row reaches the SpotSelectionListener set by the
 * host, and the empty-state button leads to a deep link into the main navigation graph's search
 * screen.
 */
package com.galtevia.windalertconfig;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavDeepLinkBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.alertconfig.FavoriteClickListener;
import app.alertconfig.FavoriteErrorCallback;
import app.alertconfig.FavoriteLoadCallback;
import app.alertconfig.SpotSearchAdapter;
import app.alertconfig.SpotSelectCallback;
import app.search.callbacks.DefaultProviderHolder;

import com.galtevia.R;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.Spot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FragmentChooseFavorite extends BaseFragment {
    /**
     * Single instance used to build the fragment together with its filter argument.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Created in onViewCreated; applySpots and the view wiring throw through Intrinsics if it is
     * still null.
     */
    private SpotSearchAdapter listAdapter;
    private RecyclerView recyclerViewSelection;
    /**
     * Set by the host through setSpotListener; while it is null, taps on rows have no effect.
     */
    private SpotSelectionListener spotListener;
    /**
     * Looked up without a null check in onViewCreated; updateEmptyState requires it to be present.
     */
    private View emptyStateView;
    /**
     * Stays false when the fragment has no arguments.
     */
    private boolean filterHavingSuperForecast;

    public interface SpotSelectionListener {
        void onSpotChosen(Spot spot);
    }

    // Static entry points for the listener classes created in h1() and l1().
    public static void onSearchButtonClick(FragmentChooseFavorite fragmentChooseFavorite, View view) {
        navigateToSearch(fragmentChooseFavorite, view);
    }

    public static void onSpotsResult(List favoriteIds, FragmentChooseFavorite fragmentChooseFavorite, ApiResult apiResult) {
        applySpots(favoriteIds, fragmentChooseFavorite, apiResult);
    }

    public static void onSpotClick(FragmentChooseFavorite fragmentChooseFavorite, Spot spot) {
        notifySpotSelected(fragmentChooseFavorite, spot);
    }

    public static void onSpotsError(Throwable error) {
        ignoreError(error);
    }

    /**
     * Builds the rows in favorites order from the service result. Spots are first indexed by id,
     * and a later duplicate id replaces an earlier one. Then each favorite id is looked up, and an
     * id the service did not return becomes a placeholder Spot with that id and an empty second
     * field. Example: favorites [b, a] and service result [a] give rows [placeholder b, spot a]. A
     * null collection leaves the adapter untouched.
     */
    private static final void applySpots(List list, FragmentChooseFavorite fragmentChooseFavorite, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(list, "$favoriteIds");
        Intrinsics.checkNotNullParameter(fragmentChooseFavorite, "this$0");
        // component2 is the spot collection and component3 the error. Both can be set at once, in
        // which case the rows are shown and the error is also reported.
        Collection collection = (Collection) apiResult.component2();
        GalteviaException error = apiResult.component3();
        if (collection != null) {
            Map spotsById = new HashMap(collection.size());
            Iterator<Spot> spotIterator = collection.iterator();
            while (spotIterator.hasNext()) {
                Spot spot = spotIterator.next();
                spotsById.put(spot.getSpotId(), spot);
            }
            // Duplicate ids in the favorites list produce duplicate rows.
            ArrayList<Spot> spots = new ArrayList<>(list.size());
            Iterator<String> idIterator = list.iterator();
            while (idIterator.hasNext()) {
                String spotId = idIterator.next();
                Spot knownSpot = (Spot) spotsById.get(spotId);
                spots.add(knownSpot != null ? knownSpot : new Spot(spotId, ""));
            }
            RecyclerView.Adapter adapter = null;
            // With the filter on, only spots whose features report a super forecast are kept, so
            // the adapter can hold fewer rows than there are favorites.
            if (fragmentChooseFavorite.filterHavingSuperForecast) {
                List filteredSpots = new ArrayList();
                for (Spot candidate : spots) {
                    if (candidate.getFeatures().getHasSuperForecast()) {
                        filteredSpots.add(candidate);
                    }
                }
                SpotSearchAdapter spotSearchAdapter = fragmentChooseFavorite.listAdapter;
                if (spotSearchAdapter == null) {
                    // throwUninitializedPropertyAccessException always throws, so the null
                    // assignment after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                    spotSearchAdapter = null;
                }
                spotSearchAdapter.setSpots(filteredSpots);
            } else {
                SpotSearchAdapter allSpotsAdapter = fragmentChooseFavorite.listAdapter;
                if (allSpotsAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                    allSpotsAdapter = null;
                }
                allSpotsAdapter.setSpots(spots);
            }
            RecyclerView.Adapter currentAdapter = fragmentChooseFavorite.listAdapter;
            if (currentAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
            } else {
                adapter = currentAdapter;
            }
            // A full refresh is used because the whole list is replaced.
            adapter.notifyDataSetChanged();
        }
        // When the fragment has no host activity, the error is not reported.
        if (error != null && fragmentChooseFavorite.getHostActivity() != null) {
            BaseActivity hostActivity = fragmentChooseFavorite.getHostActivity();
            Intrinsics.checkNotNull(hostActivity);
            hostActivity.reportErrorThrottled(error);
        }
        // Visibility follows whether any favorite ids exist, not how many rows survived the filter
        // or whether the load succeeded. With favorites present, the list is shown even if it ends
        // up empty.
        fragmentChooseFavorite.updateEmptyState(!list.isEmpty());
    }

    /**
     * Errors passed to onSpotsError end here and are dropped; errors carried inside ApiResult are
     * reported in applySpots instead.
     */
    private static final void ignoreError(Throwable error) {
    }

    /**
     * Passes the tapped spot to the listener only if one is set.
     */
    private static final void notifySpotSelected(FragmentChooseFavorite fragmentChooseFavorite, Spot spot) {
        Intrinsics.checkNotNullParameter(fragmentChooseFavorite, "this$0");
        Intrinsics.checkNotNullParameter(spot, "spot");
        SpotSelectionListener spotSelectionListener = fragmentChooseFavorite.spotListener;
        if (spotSelectionListener != null) {
            spotSelectionListener.onSpotChosen(spot);
        }
    }

    /**
     * Builds a deep-link PendingIntent to the search destination of the main navigation graph,
     * with the default provider's arguments, and sends it with a VIEW intent as fill-in. Any
     * failure is logged and nothing else happens. That includes requireContext throwing on a
     * detached fragment and send throwing for a cancelled PendingIntent.
     */
    private static final void navigateToSearch(FragmentChooseFavorite fragmentChooseFavorite, View view) {
        Intrinsics.checkNotNullParameter(fragmentChooseFavorite, "this$0");
        try {
            Context applicationContext = fragmentChooseFavorite.requireContext().getApplicationContext();
            new NavDeepLinkBuilder(applicationContext).setGraph(R.navigation.navigation_graph_main).setDestination(R.id.menuitem_search).setArguments(DefaultProviderHolder.getDefaultProvider().getArguments()).createPendingIntent().send(applicationContext, 1, new Intent("android.intent.action.VIEW"));
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }

    /**
     * Shows exactly one of the two views. With favorites, the empty state is GONE (8) and the list
     * VISIBLE (0); without favorites, the reverse. Must run after onViewCreated, since both views
     * are found there.
     */
    private final void updateEmptyState(boolean hasFavorites) {
        View view = this.emptyStateView;
        Intrinsics.checkNotNull(view);

        view.setVisibility(hasFavorites ? 8 : 0);
        RecyclerView recyclerView = this.recyclerViewSelection;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerViewSelection");
            recyclerView = null;
        }
        recyclerView.setVisibility(hasFavorites ? 0 : 8);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The key must match the one onCreate reads.
         */
        public final Bundle createArguments(boolean filterHavingSuperForecast) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("BUNDLE_FILTER_HAVING_SFC", filterHavingSuperForecast);
            return bundle;
        }

        public final FragmentChooseFavorite newInstance(boolean filterHavingSuperForecast) {
            FragmentChooseFavorite fragmentChooseFavorite = new FragmentChooseFavorite();
            fragmentChooseFavorite.setArguments(createArguments(filterHavingSuperForecast));
            return fragmentChooseFavorite;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the fragment was built without arguments instead of through newInstance, the filter
        // keeps its default of false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.filterHavingSuperForecast = arguments.getBoolean("BUNDLE_FILTER_HAVING_SFC");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroupContainer, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        return inflater.inflate(R.layout.fragment_choose_favorite, viewGroupContainer, false);
    }

    public final SpotSelectionListener getSpotListener() {
        return this.spotListener;
    }

    @Override // app.activity.BaseFragment
    public void onResume() {
        super.onResume();
        setScreenTitle(getString(R.string.generic_choose_favorite));
        // Favorites are re-read and their spot details re-fetched on each resume, so the list
        // reflects the favorites stored at that moment.
        List<String> favoriteIds = getFavoriteService().getSpots();
        // Fetching runs on the io scheduler and results are observed on the main thread, where the
        // adapter and views may be touched. The subscription goes into getPauseDisposables, not
        // the view-destroy container used for row taps.
        getPauseDisposables().add(getSpotService().getSpots(favoriteIds).subscribeOn(schedulers.Schedulers.io()).observeOn(app.scheduling.AndroidSchedulers.mainThread()).subscribe(new FavoriteLoadCallback(favoriteIds, this), FavoriteErrorCallback.INSTANCE));
    }

    public final void setSpotListener(SpotSelectionListener spotSelectionListener) {
        this.spotListener = spotSelectionListener;
    }

    @Override // app.activity.BaseFragment, androidx.fragment.app.Fragment
    @SuppressLint("CheckResult")
    public void onViewCreated(View view, Bundle bundle) {
        // Order matters here. The adapter must exist before its selection stream is subscribed and
        // before it is set on the RecyclerView. The onResume load runs after this in the fragment
        // lifecycle and relies on listAdapter and both views being set.
        Intrinsics.checkNotNullParameter(view, "view");

        View selectionView = view.findViewById(R.id.recyclerview_selection_favorite);
        Intrinsics.checkNotNullExpressionValue(selectionView, "view.findViewById(R.id.r\u2026rview_selection_favorite)");
        this.recyclerViewSelection = (RecyclerView) selectionView;
        this.emptyStateView = view.findViewById(R.id.favorites_emptystate);
        RecyclerView recyclerView = this.recyclerViewSelection;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerViewSelection");
            recyclerView = null;
        }
        Context layoutContext = requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(layoutContext));
        Context adapterContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(adapterContext, "requireContext()");
        this.listAdapter = new SpotSearchAdapter(adapterContext);
        io.reactivex.rxjava3.disposables.CompositeDisposable viewDestroyDisposables = getViewDestroyDisposables();
        SpotSearchAdapter spotSearchAdapter = this.listAdapter;
        if (spotSearchAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
            spotSearchAdapter = null;
        }
        // Row taps from the adapter's selection stream go to SpotSelectCallback, and the
        // subscription is held in the view-destroy container.
        viewDestroyDisposables.add(spotSearchAdapter.getSelectedSpotObservable().subscribe(new SpotSelectCallback(this)));
        RecyclerView adapterTarget = this.recyclerViewSelection;
        if (adapterTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerViewSelection");
            adapterTarget = null;
        }
        SpotSearchAdapter adapterToSet = this.listAdapter;
        if (adapterToSet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
            adapterToSet = null;
        }
        adapterTarget.setAdapter(adapterToSet);
        RecyclerView decorationTarget = this.recyclerViewSelection;
        if (decorationTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerViewSelection");
            decorationTarget = null;
        }
        Context decorationContext = requireContext();
        // The 1 is the vertical orientation, matching the LinearLayoutManager's default, so
        // dividers are drawn between rows.
        decorationTarget.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(decorationContext, 1));
        // The button inside the empty state gets a FavoriteClickListener bound to this fragment.
        view.findViewById(R.id.button_favorites_emptystate_search).setOnClickListener(new FavoriteClickListener(this));
    }
}
