package com.galtevia.windalertconfig;

import app.kotlin.l_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.i_2;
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

/**
 * Lists the user's favorite spots for picking one, optionally limited to spots with a super
 * forecast.
 */
public final class FragmentChooseFavorite extends BaseFragment {
    public static final Factory factory = new Factory(null);
    private SpotSearchAdapter listAdapter;
    private RecyclerView recyclerViewSelection;
    private SpotSelectionListener spotListener;
    private View emptyStateView;
    /**
     * Set only from the fragment arguments; stays false when there are none.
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

    private static final void applySpots(List list, FragmentChooseFavorite fragmentChooseFavorite, ApiResult apiResult) {
        l_2.e(list, "$favoriteIds");
        l_2.e(fragmentChooseFavorite, "this$0");
        // The spot list and the error are read independently, so one result can both fill the list
        // and report an error.
        Collection collection = (Collection) apiResult.component2();
        GalteviaException error = apiResult.component3();
        if (collection != null) {
            // Keyed by spot id; if the same id comes back twice, the later spot wins.
            Map spotsById = new HashMap(collection.size());
            Iterator<Spot> spotIterator = collection.iterator();
            while (spotIterator.hasNext()) {
                Spot spot = spotIterator.next();
                spotsById.put(spot.getSpotId(), spot);
            }
            // Rows follow the order of the favorite ids, not the order the service returns. An id
            // with no loaded spot still gets a row, built from the id alone, and duplicate ids
            // give duplicate rows.
            ArrayList<Spot> spots = new ArrayList<>(list.size());
            Iterator<String> idIterator = list.iterator();
            while (idIterator.hasNext()) {
                String spotId = idIterator.next();
                Spot knownSpot = (Spot) spotsById.get(spotId);
                spots.add(knownSpot != null ? knownSpot : new Spot(spotId, "", null, 4, null));
            }
            RecyclerView.h_2 adapter = null;
            // The filter runs after placeholders are made, so a placeholder stays only if its
            // features report a super forecast.
            if (fragmentChooseFavorite.filterHavingSuperForecast) {
                List filteredSpots = new ArrayList();
                for (Spot candidate : spots) {
                    if (candidate.getFeatures().getHasSuperForecast()) {
                        filteredSpots.add(candidate);
                    }
                }
                SpotSearchAdapter spotSearchAdapter = fragmentChooseFavorite.listAdapter;
                if (spotSearchAdapter == null) {
                    l_2.q("listAdapter");
                    spotSearchAdapter = null;
                }
                spotSearchAdapter.setSpots(filteredSpots);
            } else {
                SpotSearchAdapter allSpotsAdapter = fragmentChooseFavorite.listAdapter;
                if (allSpotsAdapter == null) {
                    l_2.q("listAdapter");
                    allSpotsAdapter = null;
                }
                allSpotsAdapter.setSpots(spots);
            }
            RecyclerView.h_2 currentAdapter = fragmentChooseFavorite.listAdapter;
            if (currentAdapter == null) {
                l_2.q("listAdapter");
            } else {
                adapter = currentAdapter;
            }
            adapter.m();
        }
        // Reported only while a host activity is attached; otherwise the error is dropped.
        if (error != null && fragmentChooseFavorite.getHostActivity() != null) {
            BaseActivity hostActivity = fragmentChooseFavorite.getHostActivity();
            l_2.c(hostActivity);
            hostActivity.reportErrorThrottled(error);
        }
        // Driven by the favorite id list, not by the rows shown. With the filter on and no spot
        // having a super forecast, neither rows nor the empty state appear. This also runs when
        // the spot list is null.
        fragmentChooseFavorite.updateEmptyState(!list.isEmpty());
    }

    /**
     * Errors from the stream itself are dropped here; errors carried inside an ApiResult are
     * handled in applySpots.
     */
    private static final void ignoreError(Throwable error) {
    }

    private static final void notifySpotSelected(FragmentChooseFavorite fragmentChooseFavorite, Spot spot) {
        l_2.e(fragmentChooseFavorite, "this$0");
        l_2.e(spot, "spot");
        SpotSelectionListener spotSelectionListener = fragmentChooseFavorite.spotListener;
        // With no listener set, a chosen spot is ignored.
        if (spotSelectionListener != null) {
            spotSelectionListener.onSpotChosen(spot);
        }
    }

    private static final void navigateToSearch(FragmentChooseFavorite fragmentChooseFavorite, View view) {
        l_2.e(fragmentChooseFavorite, "this$0");
        // If building or sending the navigation fails, the tap only logs.
        try {
            Context applicationContext = fragmentChooseFavorite.O1().getApplicationContext();
            new i_2(applicationContext).f(R.navigation.navigation_graph_main).e(R.id.menuitem_search).d(DefaultProviderHolder.getDefaultProvider().a()).a().send(applicationContext, 1, new Intent("android.intent.action.VIEW"));
        } catch (Exception e) {
            db.a_2.a.b(e);
        }
    }

    private final void updateEmptyState(boolean hasFavorites) {
        View view = this.emptyStateView;
        l_2.c(view);

        // 8 and 0 are View.GONE and View.VISIBLE, so exactly one of the two views is shown.
        view.setVisibility(hasFavorites ? 8 : 0);
        RecyclerView recyclerView = this.recyclerViewSelection;
        if (recyclerView == null) {
            l_2.q("recyclerViewSelection");
            recyclerView = null;
        }
        recyclerView.setVisibility(hasFavorites ? 0 : 8);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(aa.g_2 marker) {
            this();
        }

        public final Bundle createArguments(boolean filterHavingSuperForecast) {
            Bundle bundle = new Bundle();
            // The same key is read back from the arguments when the fragment is created; both
            // places must match.
            bundle.putBoolean("BUNDLE_FILTER_HAVING_SFC", filterHavingSuperForecast);
            return bundle;
        }

        public final FragmentChooseFavorite newInstance(boolean filterHavingSuperForecast) {
            FragmentChooseFavorite fragmentChooseFavorite = new FragmentChooseFavorite();
            fragmentChooseFavorite.W1(createArguments(filterHavingSuperForecast));
            return fragmentChooseFavorite;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void N0(Bundle bundle) {
        super.N0(bundle);
        Bundle arguments = D();
        if (arguments != null) {
            // With no arguments, the filter stays off.
            this.filterHavingSuperForecast = arguments.getBoolean("BUNDLE_FILTER_HAVING_SFC");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View R0(LayoutInflater inflater, ViewGroup viewGroupContainer, Bundle bundle) {
        l_2.e(inflater, "inflater");

        return inflater.inflate(R.layout.fragment_choose_favorite, viewGroupContainer, false);
    }

    public final SpotSelectionListener getSpotListener() {
        return this.spotListener;
    }

    @Override // app.activity.BaseFragment
    public void h1() {
        super.h1();
        setSearchQuery(h0(R.string.generic_choose_favorite));
        // The same id list goes to the callback, so row order and placeholders match exactly what
        // was requested.
        List<String> favoriteIds = getFavoriteService().getFavoriteIds();
        // Held in the pause disposables; a new request is made each time h1 runs.
        getPauseDisposables().c(getSpotService().getSpots(favoriteIds).k0(l9.a_2.c()).V(s8.b_2.c()).h0(new FavoriteLoadCallback(favoriteIds, this), FavoriteErrorCallback.instance));
    }

    public final void setSpotListener(SpotSelectionListener spotSelectionListener) {
        this.spotListener = spotSelectionListener;
    }

    @Override // app.activity.BaseFragment, androidx.fragment.app.Fragment
    @SuppressLint("CheckResult")
    public void l1(View view, Bundle bundle) {
        l_2.e(view, "view");

        View selectionView = view.findViewById(R.id.recyclerview_selection_favorite);
        l_2.d(selectionView, "view.findViewById(R.id.r\u2026rview_selection_favorite)");
        this.recyclerViewSelection = (RecyclerView) selectionView;
        this.emptyStateView = view.findViewById(R.id.favorites_emptystate);
        RecyclerView recyclerView = this.recyclerViewSelection;
        if (recyclerView == null) {
            l_2.q("recyclerViewSelection");
            recyclerView = null;
        }
        Context layoutContext = O1();
        recyclerView.setLayoutManager(new LinearLayoutManager(layoutContext));
        Context adapterContext = O1();
        l_2.d(adapterContext, "requireContext()");
        this.listAdapter = new SpotSearchAdapter(adapterContext);
        u8.a_2 viewDestroyDisposables = getViewDestroyDisposables();
        SpotSearchAdapter spotSearchAdapter = this.listAdapter;
        if (spotSearchAdapter == null) {
            l_2.q("listAdapter");
            spotSearchAdapter = null;
        }
        // Tied to the view's lifetime; each new view gets a fresh adapter and a fresh selection
        // subscription.
        viewDestroyDisposables.c(spotSearchAdapter.getSelectedSpotObservable().g0(new SpotSelectCallback(this)));
        RecyclerView adapterTarget = this.recyclerViewSelection;
        if (adapterTarget == null) {
            l_2.q("recyclerViewSelection");
            adapterTarget = null;
        }
        SpotSearchAdapter adapterToSet = this.listAdapter;
        if (adapterToSet == null) {
            l_2.q("listAdapter");
            adapterToSet = null;
        }
        adapterTarget.setAdapter(adapterToSet);
        RecyclerView decorationTarget = this.recyclerViewSelection;
        if (decorationTarget == null) {
            l_2.q("recyclerViewSelection");
            decorationTarget = null;
        }
        Context decorationContext = O1();
        decorationTarget.h(new androidx.recyclerview.widget.g_2(decorationContext, 1));
        // The empty-state button opens search for adding favorites.
        view.findViewById(R.id.button_favorites_emptystate_search).setOnClickListener(new FavoriteClickListener(this));
    }
}
