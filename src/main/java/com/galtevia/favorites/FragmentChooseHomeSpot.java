/*
 * Lists the user's favourite spots so one can be picked as the home spot. onViewCreated builds the
 * list and its listeners, and each onResume reloads the favourites' spots off the main thread and
 * fills the list through handleSpotsResult. Picking a spot hands a HomeSpot back to the previous
 * screen and closes this one. The handlers are static and get the fragment or view as an argument
 * instead of using this, so listener objects built here can route into them.
 */
package com.galtevia.favorites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.alertconfig.SpotSearchAdapter;
import app.favorites.ApiResultListConsumer;
import app.favorites.ChooseHomeSpotErrorHandler;
import app.favorites.HomeSpotClickListener;
import app.favorites.SpotSelectedConsumer;
import app.navigation.NavigationActions;
import app.scheduling.AndroidSchedulers;
import schedulers.Schedulers;

import com.galtevia.R;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.HomeSpot;
import com.galtevia.data.Spot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Lets the user pick the home spot among the favourites (reached from the favourites screen
 * through action_menuitem_favorites_to_fragment_choose_home_spot). The chosen spot goes back as a
 * HomeSpot under "home_spot" in the saved state of the previous back stack entry, which
 * FragmentFavorites observes, and this screen closes.
 */
public final class FragmentChooseHomeSpot extends BaseFragment {
    /**
     * Null until onViewCreated, which is why handleSpotsResult checks it before filling the list.
     */
    private SpotSearchAdapter listAdapter;
    private RecyclerView recyclerViewSelection;
    private View emptyStateView;

    /**
     * Errors of the stream itself are only logged; errors inside an ApiResult are reported in
     * handleSpotsResult.
     */
    public static void handleError(Throwable error) {
        Timber.e(error);
    }

    /**
     * Shows the favourites in their stored order. A favourite whose spot did not load is shown as
     * a spot with an empty name.
     */
    @SuppressWarnings("unchecked")
    public static void handleSpotsResult(List favoriteIds, FragmentChooseHomeSpot fragment, ApiResult result) {
        // The second component holds the loaded spots and the third the error; either may be null,
        // and the list update and the error report below run independently of each other.
        Collection<Spot> loadedSpots = (Collection<Spot>) result.component2();
        GalteviaException error = result.component3();
        if (loadedSpots != null && fragment.listAdapter != null) {
            // Indexing by id lets the rows follow the order of favoriteIds rather than the order
            // the spots arrived in; if a spot id repeats, the later spot wins.
            Map<String, Spot> spotsById = new HashMap<>();
            for (Spot spot : loadedSpots) {
                spotsById.put(spot.getSpotId(), spot);
            }
            List<Spot> spots = new ArrayList<>(favoriteIds.size());
            for (Object id : favoriteIds) {
                String spotId = (String) id;
                Spot knownSpot = spotsById.get(spotId);
                // The placeholder keeps one row per favourite id, so no favourite silently drops
                // out of the list.
                spots.add(knownSpot != null ? knownSpot : new Spot(spotId, ""));
            }
            fragment.listAdapter.setSpots(spots);
            fragment.listAdapter.notifyDataSetChanged();
        }
        BaseActivity hostActivity = fragment.getHostActivity();
        if (error != null && hostActivity != null) {
            hostActivity.reportErrorThrottled(error);
        }
        // Visibility depends on whether any favourite ids exist, not on whether spots loaded; with
        // favourites but a failed load, the list stays visible and keeps whatever it showed
        // before.
        fragment.updateEmptyState(!favoriteIds.isEmpty());
    }

    /**
     * The home spot keeps the super forecast when the spot has one, otherwise GFS.
     */
    public static void handleSpotSelected(FragmentChooseHomeSpot fragment, Spot spot) {
        ForecastModel forecastModel = spot.getFeatures().getHasSuperForecast() ? ForecastModel.SFC : ForecastModel.GFS;
        NavController navController = NavHostFragment.findNavController(fragment);
        NavBackStackEntry previousEntry = navController.getPreviousBackStackEntry();
        // With no previous entry, nothing is handed back, but the screen still closes.
        if (previousEntry != null) {
            previousEntry.getSavedStateHandle().set("home_spot", new HomeSpot(spot.getSpotId(), forecastModel));
        }
        // The value is set before popping, so the previous screen finds it in its saved state when
        // it returns to the front.
        navController.popBackStack();
    }

    /**
     * The empty-state button opens the search, to add favourites first.
     */
    public static void handleViewClick(View view, View clickedView) {
        Navigation.findNavController(view).navigate(NavigationActions.searchAction());
    }

    private void updateEmptyState(boolean hasFavorites) {
        // Both views are null before onViewCreated; the checks let a result that arrives then pass
        // without failing.
        if (emptyStateView != null) {
            emptyStateView.setVisibility(hasFavorites ? View.GONE : View.VISIBLE);
        }
        if (recyclerViewSelection != null) {
            recyclerViewSelection.setVisibility(hasFavorites ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_favorite, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = requireContext();
        recyclerViewSelection = view.findViewById(R.id.recyclerview_selection_favorite);
        emptyStateView = view.findViewById(R.id.favorites_emptystate);
        recyclerViewSelection.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewSelection.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        listAdapter = new SpotSearchAdapter(context);
        recyclerViewSelection.setAdapter(listAdapter);
        // Tied to the view's lifetime, so a destroyed view stops receiving selections.
        getViewDestroyDisposables().add(listAdapter.getSelectedSpotObservable().subscribe(new SpotSelectedConsumer(this)));
        view.findViewById(R.id.button_favorites_emptystate_search).setOnClickListener(new HomeSpotClickListener(view));
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenTitle(getString(R.string.favorites_choose_home_spot_title));
        // Reloading on every resume picks up favourites changed on other screens; the spots load
        // on the io scheduler and arrive on the main thread because the handler touches views, and
        // the subscription is dropped on pause.
        List<String> favoriteIds = getFavoriteService().getSpots();
        getPauseDisposables().add(getSpotService().getSpots(favoriteIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultListConsumer(favoriteIds, this), ChooseHomeSpotErrorHandler.INSTANCE));
    }
}
