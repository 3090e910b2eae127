/*
 * Displays the user's favorite spots as a list or a two-column grid, merging spot details, current
 * conditions, wind alerts and, for the home spot, a forecast into adapter entries. refreshData
 * starts three independent requests whose callbacks fill per-spot maps and push ON_NEXT or
 * COMPLETE onto one subject per stream. bindObservables combines those subjects, debounces them
 * and rebuilds the list through populateFavorites, which hands entries to the adapter and then
 * picks between the list, the empty state and the error state. Sync states from the favorite and
 * settings sync services trigger data reloads and an animated sync banner. The adapter calls back
 * through ItemListener to open spots or the map, remove favorites with undo, and enter edit mode.
 */
package com.galtevia.favorites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.api.SourceTag;
import app.logging.ErrorLogger;
import app.dialog.DelayedViewFader;
import app.dialog.FormatUtils;
import app.dialog.SpacingDecoration;
import app.favorites.FavoritesAdapter;
import app.favorites.FavoritesConfigDialogFragment;
import app.favorites.FavoritesConfigDialogFragment2;
import app.favorites.FavoritesListDataEntry;
import app.main.callbacks.NavigationHelper;
import app.navigation.NavigationActions;
import app.forecast.HintManager.HintType;
import app.forecast.ForecastPanelType;
import sync.SyncState;
import app.tooltip.EmptyStateHelper;
import app.util.CalendarFields;
import app.util.ItemListener;
import app.util.SunTimes;
import app.widget.WidgetHelper;
import app.scheduling.AndroidSchedulers;
import schedulers.Schedulers;
import tuple.ValuePair;

import com.skydoves.balloon.overlay.BalloonOverlayOval;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;

import com.galtevia.R;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.ApiResult;
import com.galtevia.data.CurrentConditions;
import com.galtevia.data.FavoriteCellData;
import com.galtevia.data.FavoriteCellDataType;
import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.ForecastPage;
import com.galtevia.data.HomeSpot;
import com.galtevia.data.MicroAnnouncement;
import com.galtevia.data.MicroAnnouncementType;
import com.galtevia.data.Position;
import com.galtevia.data.Spot;
import com.galtevia.data.TooltipGravity;
import com.galtevia.data.WeatherData;
import com.galtevia.data.WindAlert;
import com.galtevia.forecast.map.MapSelection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Shows a list of spots that were added to favorites by the user.
 */
public final class FragmentFavorites extends BaseFragment implements ItemListener<FavoritesListDataEntry> {

    /**
     * Each subject carries the load state of one stream, and bindObservables combines the three. A
     * PublishSubject only delivers to current subscribers, so the combining subscriptions must
     * exist before a load emits. onViewCreated subscribes before onResume starts the first
     * refreshData.
     */
    private final Subject<StreamEvent> spotsSubject = PublishSubject.create();
    private final Subject<StreamEvent> windAlertsSubject = PublishSubject.create();
    private final Subject<StreamEvent> currentConditionsSubject = PublishSubject.create();

    /**
     * Progress indicator shown after a delay. Each load acquires it with a 100 ms delay, and that
     * load's completion or error callback releases it.
     */
    private DelayedViewFader loadingIndicator;
    /**
     * Maps from spot id to the latest loaded data. They are created once in onCreate, each is
     * cleared when its load starts, and populateFavorites reads them all when building entries.
     */
    private Map<String, Spot> spotMap;
    private Map<String, CurrentConditions> currentConditionsMap;
    private Map<String, WindAlert> windAlertMap;
    private Map<String, ForecastData> forecastDataMap;

    private RecyclerView favoriteList;

    /**
     * Error carried in the most recent spot or current-conditions result. Both loads reset it when
     * they start. It feeds the error state, or is reported to the host activity when a load
     * completes with some data.
     */
    private GalteviaException lastError;
    private FavoritesAdapter adapter;
    /**
     * First visible item saved in onPause or restored from saved state. updateList scrolls to it
     * once and then sets it to -1 so later rebuilds keep the user's scroll.
     */
    private int lastVisiblePosition;
    private Parcelable listState;
    /**
     * The active edit-mode ActionMode, or null while edit mode is off.
     */
    private ActionMode actionModeSubscription;

    private TextView syncProgressTextView;
    private View syncProgressView;

    private View emptyStateViewStub;
    private View favoritesListLayout;
    private View emptyStateView;

    private boolean showHomeSpot;

    /**
     * True while the sync banner is off screen. showSyncBanner checks it so repeated show or hide
     * calls do not restart the animation.
     */
    private boolean syncBannerHidden = true;
    /**
     * Mirrors the latest onHiddenChanged value. While it is true, populateFavorites does not touch
     * the adapter and updateEmptyState leaves the views alone.
     */
    private boolean hidden;

    @SuppressLint("StringFormatInvalid")
    private void updateStandardFavoritesHint() {

        View rootView = getView();
        if (rootView != null) {
            final TextView textView = rootView.findViewById(R.id.textview_standardfavorites_hint);

            // The hint text appears only when favorites exist and the standard-favorites hint
            // counts as shown. The country name of the default locale is put into the string, for
            // example "Germany" for a de_DE locale.
            if (getFavoriteService().hasSpots() && getRequiredHostActivity().getHintService().isHintShown(HintType.STANDARD_FAVORITES)) {
                String regionName = Locale.getDefault().getDisplayCountry();
                textView.setText(getRequiredHostActivity().getString(R.string.favorites_hint_standard_favorites, regionName));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    private void updateEmptyState(boolean noFavorites, boolean allFinishedLoading, boolean wasReloaded) {
        // Invalidating first makes onPrepareOptionsMenu re-check the adapter's item count, so edit
        // and configure are enabled or disabled to match the new list.
        invalidateMenu();
        if (!hidden) {
            updateStandardFavoritesHint();

            // A finished reload with no favorites shows the empty-state view in place of the list.
            if (noFavorites && wasReloaded) {
                EmptyStateHelper.INSTANCE.showViews(emptyStateViewStub, favoritesListLayout);
                favoriteList.setVisibility(View.GONE);
                if (emptyStateView != null) {
                    emptyStateView.setVisibility(View.VISIBLE);
                }
                return;
            } else if (allFinishedLoading && wasReloaded) {
                showErrorSnackbar(lastError);
                favoriteList.setVisibility(View.GONE);
                if (emptyStateView != null) {
                    emptyStateView.setVisibility(View.GONE);
                }
                return;
            } else {
                // In every other case the list stays visible, including while loads are still
                // running and wasReloaded is false.
                EmptyStateHelper.INSTANCE.showViews(emptyStateViewStub, favoritesListLayout);
                favoriteList.setVisibility(View.VISIBLE);
                if (emptyStateView != null) {
                    emptyStateView.setVisibility(View.GONE);
                }
            }
        }
        loadingIndicator.release();
    }

    private void showEditTip() {
        applyHint(HintType.EDIT_FAVORITES, false);
    }

    private void showCustomizeTip() {
        applyHint(HintType.CUSTOMIZE_FAVORITES, false);
    }

    private void showStandardTip() {
        applyHint(HintType.STANDARD_FAVORITES, false);
    }

    private void openChooseHomeSpot() {
        Navigation.findNavController(requireActivity(), R.id.primary_fragment)
                .navigate(R.id.action_menuitem_favorites_to_fragment_choose_home_spot);
    }

    /**
     * Does nothing once the view is gone. Only a home spot whose stored forecast model is SFC
     * opens on the super-forecast page, and a day pressed inside a cell becomes the initial day.
     */
    private void navigateToSpot(Spot spot, boolean isHomeSpot, Integer selectedDayOfYear) {

        View container = getView();
        if (container != null) {
            NavigationActions.SpotFragmentAction action = NavigationActions.spotAction()
                .setSpotId(spot.getSpotId())
                .setSpot(spot);
            if (isHomeSpot) { // a home spot can have a super forecast
                HomeSpot homeSpot = getFavoriteService().getHomeSpot();
                if (homeSpot != null && spot.getSpotId().equals(homeSpot.getSpotId()) && homeSpot.getForecastModel() == ForecastModel.SFC) {
                    action.setForecastPage(ForecastPage.SUPERFORECAST);
                }
            }
            if (selectedDayOfYear != null) {
                action.setInitialDayOfYear(selectedDayOfYear);
            }
            Navigation.findNavController(container).navigate(action);
        }
    }

    /**
     * Opens the map on the spot. The model is passed as null when the spot has a super forecast,
     * and as GFS otherwise.
     */
    private void openMap(FavoriteCellData spotData) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationHelper.INSTANCE.openMap(
                    activity,
                    new MapSelection(
                            spotData.getSpot(),
                            false,
                            null,
                            spotData.getSpot().getFeatures().getHasSuperForecast() ? null : ForecastModel.GFS,
                            null
                    )
            );
        }
    }

    /**
     * The two_columns_favorites resource picks which dialog class is shown. Both are told whether
     * a home spot exists, and a result posted under FAVORITES_CONFIG_DIALOG is handled by
     * onConfigResult.
     */
    private void showConfigDialog() {
        boolean hasHomeSpot = getFavoriteService().getHomeSpot() != null;
        if (!getResources().getBoolean(R.bool.two_columns_favorites)) {
            FavoritesConfigDialogFragment configDialog = new FavoritesConfigDialogFragment();
            configDialog.setHasHomeSpot(hasHomeSpot);
            configDialog.show(getParentFragmentManager(), "FragmentFavoritesConfigBottomSheet");
        } else {
            FavoritesConfigDialogFragment2 configDialog = new FavoritesConfigDialogFragment2();
            configDialog.setHasHomeSpot(hasHomeSpot);
            configDialog.show(getParentFragmentManager(), "FragmentFavoritesConfigDialog");
        }
    }

    private void trackFavoritesView() {
        // Skipped while the fragment is hidden, so tab switches away from favorites are not
        // counted.
        if (!isHidden()) {
            getAnalyticsService().shareSpot(getActivity(), "Favorites", null);

            int localCount = getFavoriteService().getSpots().size();
            // The count event is sent when a last update time was recorded or at least one
            // favorite exists. A last update time of 0 together with zero spots sends nothing.
            if (getFavoriteService().getLastUpdateTime() > 0 || localCount > 0) {
                getAnalyticsService().sendFirebaseEvent2("favorites_count", localCount, null, null, null);
            }
        }
    }

    /**
     * Starts spots, wind alerts and current conditions in that order. Each runs on the io
     * scheduler and reports on the main thread, so their callbacks can arrive in any order.
     */
    private void refreshData() {

        loadSpots();
        loadWindAlerts();
        loadCurrentConditions();
    }

    /**
     * Returns the ids of the user's favorites followed by the ids of all spot lists, without duplicates.
     */
    private List<String> getAllFavoriteIds() {
        // distinct keeps the first occurrence of each id, so favorites stay in front in their own
        // order. For example, favorites [a,b] plus a widget set {b,c} give [a,b,c].
        List<String> allIds = CollectionsKt.toMutableList(getFavoriteService().getSpots());
        for (ForecastPanelType spotListType : ForecastPanelType.values()) {
            allIds.addAll(getWidgetFavoriteService().getStringSet(spotListType));
        }
        return CollectionsKt.distinct(allIds);
    }

    private void loadSpots() {

        List<String> allIds = getAllFavoriteIds();
        lastError = null;
        // spotMap is emptied before the request. Until results arrive, populateFavorites builds
        // placeholder entries for every id it cannot find.
        spotMap.clear();

        if (loadingIndicator != null) {
            loadingIndicator.acquireDelayed(100);
        }

        getViewDestroyDisposables().add(getSpotService().getSpots(allIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSpotsLoaded(this, result), throwable -> onSpotsError(this, throwable), () -> onSpotsCompleted(this))
        );
    }

    private void loadWindAlerts() {

        // Alerts from an earlier load are dropped here, so an expired or removed alert does not
        // survive a refresh.
        windAlertMap.clear();

        if (loadingIndicator != null) {
            loadingIndicator.acquireDelayed(100);
        }
        // Emitting ON_NEXT before the request gives combineLatest a wind-alert value at once. The
        // combined stream can then fire as soon as spots and current conditions report, even if
        // the alert request is slow.
        windAlertsSubject.onNext(StreamEvent.ON_NEXT);

        getViewDestroyDisposables().add(getWindAlertService().loadAlerts(getSessionService().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onWindAlertsLoaded(this, result), throwable -> onWindAlertsError(this, throwable), () -> onWindAlertsCompleted(this))
        );
    }

    private void loadCurrentConditions() {

        // Requests conditions for the same id set as loadSpots, favorites and widget spots
        // together.
        List<String> allIds = getAllFavoriteIds();

        currentConditionsMap.clear();
        // Cleared again here, so an error left by an earlier current-conditions load does not
        // outlive a new one.
        lastError = null;

        if (loadingIndicator != null) {
            loadingIndicator.acquireDelayed(100);
        }

        getViewDestroyDisposables().add(getCurrentConditionsService().getCurrentConditionsList(allIds, SourceTag.APP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCurrentConditionsLoaded(this, result), throwable -> onCurrentConditionsError(this, throwable), () -> onCurrentConditionsCompleted(this))
        );
    }

    private void loadForecast(final Spot spot, ForecastModel forecastModel) {

        // Every stored forecast is cleared because only the home spot's forecast is kept. The
        // result is stored under that spot's id and triggers another rebuild.
        forecastDataMap.clear();

        if (loadingIndicator != null) {
            loadingIndicator.acquireDelayed(100);
        }

        getViewDestroyDisposables().add(getForecastService().getForecast(spot, forecastModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onForecastLoaded(this, spot, result), throwable -> onForecastError(this, throwable), () -> onForecastCompleted(this))
        );
    }

    private void clearActionModeSubscription() {
        if (actionModeSubscription != null) {
            // finish makes the ActionMode call onDestroyActionMode on its callback. That leaves
            // adapter edit mode, restores the status bar color and starts a favorites sync.
            actionModeSubscription.finish();
        }
        actionModeSubscription = null;
    }

    /**
     * Builds adapter entries in favorite order from the four maps. wasReloaded tells
     * updateEmptyState that loading has finished, so it may switch to the empty or error state;
     * with false the list stays visible.
     */
    private void populateFavorites(boolean wasReloaded) {

        final List<String> favoriteIds = CollectionsKt.toMutableList(getFavoriteService().getSpots());

        boolean noFavorites = favoriteIds.isEmpty();

        HomeSpot homeSpot = getFavoriteService().getHomeSpot();
        if (showHomeSpot && homeSpot != null) {
            // move home spot to the top of the list
            int homeSpotIndex = favoriteIds.indexOf(homeSpot.getSpotId());
            if (homeSpotIndex >= 0) {
                // For example, favorites [a,b,c] with home spot c become [c,a,b]. If the home spot
                // is not among the favorites, the order stays unchanged.
                favoriteIds.add(0, favoriteIds.remove(homeSpotIndex));
            }
        }

        List<FavoritesListDataEntry> dataList = new ArrayList<>();

        // Only an announcement of type SURVEY is looked up, and it is inserted only when there is
        // at least one favorite row.
        MicroAnnouncement microAnnouncement = getMicroAnnouncementDAO().getAnnouncement(MicroAnnouncementType.SURVEY);

        for (String favoriteId : favoriteIds) {

            Spot spot = spotMap.get(favoriteId);

            if (spot != null) {
                FavoriteCellData data = new FavoriteCellData(spot);

                CurrentConditions cc = currentConditionsMap.get(favoriteId);
                if (cc != null) {
                    data.setCurrentConditions(cc);
                }

                WindAlert windAlert = windAlertMap.get(favoriteId);
                if (windAlert != null) {
                    data.setWindAlert(windAlert);
                }

                // Only the home spot is marked HomeSpot and given forecast data, and only while
                // the remote-config flag showHomeSpot is on.
                if (showHomeSpot && Objects.equals(homeSpot == null ? null : homeSpot.getSpotId(), favoriteId)) {
                    data.setType(FavoriteCellDataType.HomeSpot);
                    ForecastData forecastData = forecastDataMap.get(favoriteId);
                    if (forecastData != null) {
                        data.setForecastData(forecastData);
                    }
                }

                dataList.add(new FavoritesListDataEntry(data, null));
            } else {
                // A spot not loaded yet gets a placeholder with only its id and an empty name.
                // This keeps one row per favorite while data is still arriving.
                dataList.add(new FavoritesListDataEntry(new FavoriteCellData(new Spot(favoriteId, "")), null));
            }
        }
        if (microAnnouncement != null && !dataList.isEmpty()) {
            // The index is min(3, size). With five favorites the announcement lands at index 3;
            // with two it goes to the end at index 2.
            dataList.add(Math.min(3, dataList.size()), new FavoritesListDataEntry(null, microAnnouncement)); // after third favorite
        }

        // do not update list in hidden fragment
        if (!hidden) {
            // Day and night flags are set before the adapter receives the entries, so cells draw
            // with the right flag on their first bind.
            computeDays(dataList);
            updateList(dataList);

            // The saved list state is dropped after the first rebuild.
            if (listState != null) {
                listState = null;
            }

            updateEmptyState(noFavorites, areAllSpotsComplete(dataList), wasReloaded);
        }
    }

    /**
     * Flags each cell whose current conditions exist as day or night at the spot. Hour and minute
     * are read in the spot's time zone and joined into a fractional hour for SunTimes, built from
     * the spot position and the observation time. Announcement entries and cells without
     * conditions are skipped.
     */
    private void computeDays(List<FavoritesListDataEntry> dataList) {

        for (FavoritesListDataEntry favoriteListDataEntry : dataList) {
            FavoriteCellData favoriteCellData = favoriteListDataEntry.getFavoriteCellData();
            if (favoriteCellData != null) {
                CurrentConditions currentConditions1 = favoriteCellData.getCurrentConditions();
                if (currentConditions1 != null) {
                    TimeZone zone = favoriteCellData.getSpot().getTimeZone();
                    CalendarFields calendarFields = new CalendarFields(zone);

                    Position spotPosition = favoriteCellData.getSpot().getPosition();
                    long millis = 0L;
                    CurrentConditions currentConditions = favoriteCellData.getCurrentConditions();
                    if (currentConditions != null) {
                        WeatherData weatherData = currentConditions.getWeatherData();
                        if (weatherData != null) {
                            millis = weatherData.getDateUTC();
                        }
                    }
                    TimeZone timeZone = favoriteCellData.getSpot().getTimeZone();
                    SunTimes sunTimes = new SunTimes(spotPosition, millis, timeZone);
                    double hourOfDay = calendarFields.getHourOfDay(favoriteCellData.getCurrentConditions().getWeatherData().getDateUTC());
                    // Minutes become a fraction of an hour. At 14:30 local time, hourOfDay is 14
                    // and this gives 0.5, so isDaytime tests 14.5.
                    double minuteOfHour = ((double) calendarFields.getMinuteOfHour(favoriteCellData.getCurrentConditions().getWeatherData().getDateUTC())) / 60.0;

                    boolean timeOfDay = sunTimes.isDaytime(hourOfDay + minuteOfHour);
                    favoriteCellData.setDay(timeOfDay);
                }
            }
        }
    }

    private void updateList(List<FavoritesListDataEntry> dataList) {

        loadingIndicator.release();
        FavoritesAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.updateEntries(dataList);
        }

        RecyclerView.LayoutManager layoutManager = favoriteList.getLayoutManager();
        // A value of 0 or -1 means no scroll. Resetting to -1 makes the restore happen only once
        // per saved position.
        if (lastVisiblePosition > 0 && layoutManager != null) {
            layoutManager.scrollToPosition(lastVisiblePosition);
            lastVisiblePosition = -1;
        }
    }

    private void bindObservables() {

        // combineLatest fires only after all three subjects have emitted at least once, then on
        // every further emission. The 100 ms debounce merges bursts: spots and conditions
        // finishing within 100 ms of each other produce a single rebuild.
        getViewDestroyDisposables().add(Observable.combineLatest(spotsSubject, currentConditionsSubject, windAlertsSubject, FragmentFavorites::combineThreeStates)
                .debounce(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(states -> onDataStatesChanged(this, states))
        );

        // StreamEvent has only two values, so the filter passes only when spots and current
        // conditions are both COMPLETE. Widgets are then refreshed; wind alerts play no part in
        // this pair.
        getViewDestroyDisposables().add(Observable.combineLatest(spotsSubject, currentConditionsSubject, FragmentFavorites::createStatePair)
                .filter(FragmentFavorites::isNotOnNext)
                .subscribe(pair -> onSyncAction(this, pair))
        );

        // A SYNCED_UPDATED state from the favorites sync reloads all data. The same state from the
        // settings sync only redraws the adapter's rows.
        getViewDestroyDisposables().add(getFavoriteSyncService().getSyncState()
                .filter(FragmentFavorites::isSyncUpdatedState)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> onSyncUpdated(this, state)));

        getViewDestroyDisposables().add(getSettingsSyncService().getSyncState()
                .filter(FragmentFavorites::isSyncUpdatedState)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> refreshAdapter(this, state)));
    }

    /**
     * Starts a sync on both the favorites and the settings sync service. A SYNCED_UPDATED result
     * comes back through the subscriptions in bindObservables.
     */
    private void clearSubscriptions() {
        getFavoriteSyncService().sync();
        getSettingsSyncService().sync();
    }

    private boolean areAllSpotsComplete(List<FavoritesListDataEntry> list) {

        boolean allComplete = true;

        for (FavoritesListDataEntry entry : list) {
            FavoriteCellData cell = entry.getFavoriteCellData();
            boolean isComplete = cell != null && cell.getSpot() != null && cell.getSpot().isComplete();
            if (isComplete) {
                allComplete = false;
                break;
            }
        }
        return allComplete;
    }

    private void showErrorSnackbar(GalteviaException galteviaException) {

        // Shows the empty-state stub for the given exception, and its retry calls refreshData.
        EmptyStateHelper.INSTANCE.showEmptyState(emptyStateViewStub, galteviaException, view ->
            onEmptyStateRetry(this, view)
        , favoritesListLayout);
    }

    private boolean isSyncStale() {
        BaseActivity activity = getHostActivity();
        if (activity != null) {
            GalteviaApplication application = activity.getGalteviaApp();
            // 1000 * 60 * 2 = 120000 ms. showSyncBanner stores the banner time each time the
            // banner slides in, so SYNCED and NO_SYNC banners appear at most once per two minutes.
            // Without a host activity this returns false, which suppresses those banners.
            return (System.currentTimeMillis() - application.getLastSyncBannerTime()) > 1000 * 60 * 2; // 2min
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        // The maps are created per fragment instance and outlive view recreation. The load methods
        // clear them, so stale data is not shown after a reload.
        spotMap = new HashMap<>();
        currentConditionsMap = new HashMap<>();
        windAlertMap = new HashMap<>();
        forecastDataMap = new HashMap<>();

        syncBannerHidden = true;

        // Read once when the fragment is created. The home spot row and the configure menu item
        // follow this value for the fragment's whole life.
        showHomeSpot = getRemoteConfigService().hasConsent("SHOW_HOME_SPOT");
    }

    private void showTooltips() {

        // Tooltips need items to point at, and they are not shown in edit mode or when the
        // fragment is not resumed.
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        if (actionModeSubscription != null || !isResumed()) {
            return;
        }

        View editButton = null;
        View configureButton = null;

        if (getRequiredHostActivity().getToolbar() != null) {
            int max = getRequiredHostActivity().getToolbar().getChildCount();
            if (max > 0) {
                for (int index = 0; index < max; index++) {
                    View v = getRequiredHostActivity().getToolbar().getChildAt(index);
                    // The first and second items of the toolbar's ActionMenuView serve as anchors
                    // for the edit and customize hints. If several ActionMenuViews exist, the last
                    // one wins, and an anchor stays null when the menu has fewer items.
                    if (v instanceof ActionMenuView) {
                        ActionMenuView toolbarChild = (ActionMenuView) v;
                        if (toolbarChild.getChildCount() > 0) {
                            editButton = toolbarChild.getChildAt(0);
                        }
                        if (toolbarChild.getChildCount() > 1) {
                            configureButton = toolbarChild.getChildAt(1);
                        }
                    }
                }
            }
        }
        final BaseActivity activity = getHostActivity();
        if (activity != null) {
            activity.showHint(HintType.EDIT_FAVORITES,
                    getString(R.string.tooltip_hint_edit_favorites_title),
                    getString(R.string.tooltip_hint_edit_favorites_text),
                    editButton, TooltipGravity.BOTTOM, false, BalloonOverlayOval.INSTANCE, 500L);
        }

        final BaseActivity hostActivity = getHostActivity();
        if (hostActivity != null) {
            hostActivity.showHint(HintType.CUSTOMIZE_FAVORITES,
                    getString(R.string.tooltip_hint_customize_favorites_title),
                    getString(R.string.tooltip_hint_customize_favorites_text),
                    configureButton, TooltipGravity.BOTTOM, false, BalloonOverlayOval.INSTANCE, 500L);
        }

    }

    private void showSyncBanner(boolean show, long hideDelay) {
        if (show) {
            if (syncBannerHidden) {
                // The banner starts one full height below its resting place. The animation then
                // slides it to 0 and makes it visible as it starts, and the stored banner time
                // feeds isSyncStale.
                syncProgressView.setTranslationY(syncProgressView.getHeight());
                BaseActivity hostActivity = getHostActivity();
                if (hostActivity != null) {
                    GalteviaApplication app = hostActivity.getGalteviaApp();
                    if (app != null) {
                        app.updateLastSyncBannerTime();
                    }
                }
                syncProgressView.animate()
                        .translationY(0).withStartAction(() -> showSyncProgress(this));
                syncBannerHidden = false;
            }
        } else {
            if (!syncBannerHidden) {
                syncBannerHidden = true;
                // Hiding slides the banner down by its height and sets it INVISIBLE when the
                // animation ends. The flag is set first, so a new show can start again at once.
                syncProgressView.animate()
                        .translationY(syncProgressView.getHeight())
                        .withEndAction(() -> hideSyncProgress(this));
            }
        }

        // Each show call with a non-zero delay posts a hide on the main looper. updateSyncBanner
        // always passes 2000 ms, so a banner disappears two seconds after the most recent show
        // that posted a hide.
        if (show && hideDelay != 0) {
            //remove sync indicator after delay
            new Handler(Looper.getMainLooper()).postDelayed(() -> hideSyncBannerDelayed(this), hideDelay);
        }
    }

    /**
     * COMPLETE marks this stream finished for the combined streams. A stored error is reported,
     * throttled, only when some conditions did arrive; with no data at all, the error is left for
     * the error state instead.
     */
    private static void onCurrentConditionsCompleted(FragmentFavorites favorites) {

        if (favorites.loadingIndicator != null) {
            favorites.loadingIndicator.release();
        }
        favorites.currentConditionsSubject.onNext(StreamEvent.COMPLETE);

        if (favorites.lastError != null && !favorites.currentConditionsMap.isEmpty()) {
            favorites.getRequiredHostActivity().reportErrorThrottled(favorites.lastError);
        }
    }

    /**
     * The error path also emits COMPLETE, so the combined streams can still reach a finished
     * state. The throwable itself is not stored in lastError.
     */
    private static void onCurrentConditionsError(FragmentFavorites favorites, Throwable throwable) {

        if (favorites.loadingIndicator != null) {
            favorites.loadingIndicator.release();
        }
        favorites.currentConditionsSubject.onNext(StreamEvent.COMPLETE);
    }

    @SuppressWarnings("unchecked")
    private static void onCurrentConditionsLoaded(FragmentFavorites favorites, ApiResult<?> result) {

        // component2 holds the data and component3 the error of the result. Both can be present,
        // so partial data is stored and its error is kept.
        Collection<CurrentConditions> cc = (Collection<CurrentConditions>) result.component2();
        GalteviaException error = result.component3();
        if (cc != null) {
            if (!cc.isEmpty()) {
                // The HashSet drops equal duplicates before indexing. If several entries share one
                // spot id, whichever is iterated last wins, and HashSet order is unspecified.
                for (CurrentConditions spot : new HashSet<>(cc)) {
                    favorites.currentConditionsMap.put(spot.getSpotId(), spot);
                }
                // ON_NEXT is emitted only for a non-empty result, so an empty success does not
                // trigger a rebuild until the stream completes.
                favorites.currentConditionsSubject.onNext(StreamEvent.ON_NEXT);
            }
        }
        if (error != null) {
            favorites.lastError = error;
        }
    }

    /**
     * Forecast callbacks only release the indicator. No stream event is emitted, so the forecast
     * reaches the list only through onForecastLoaded.
     */
    private static void onForecastError(FragmentFavorites favorites, Throwable throwable) {
        if (favorites.loadingIndicator != null) {
            favorites.loadingIndicator.release();
        }
    }

    private static void onForecastCompleted(FragmentFavorites favorites) {
        if (favorites.loadingIndicator != null) {
            favorites.loadingIndicator.release();
        }
    }

    private static void onForecastLoaded(FragmentFavorites favorites, Spot spot, ApiResult<?> result) {
        ForecastData forecastData = (ForecastData) result.component2();
        if (forecastData != null) {
            // Stored under the spot that was requested, followed by a full rebuild with
            // wasReloaded true.
            favorites.forecastDataMap.put(spot.getSpotId(), forecastData);
            favorites.populateFavorites(true);
        }
    }

    private static void onSyncUpdated(FragmentFavorites favorites, SyncState state) {
        favorites.refreshData();
    }

    /**
     * Settings changes may alter how cells draw, so every bound row is redrawn without reloading
     * data.
     */
    private static void refreshAdapter(FragmentFavorites favorites, SyncState state) {
        if (favorites.adapter != null) {
            favorites.adapter.notifyDataSetChanged();
        }
    }

    private static void onWindAlertsError(FragmentFavorites favorites, Throwable throwable) {
        favorites.windAlertsSubject.onNext(StreamEvent.COMPLETE);
        if (favorites.loadingIndicator != null) {
            favorites.loadingIndicator.release();
        }
    }

    private static void onWindAlertsCompleted(FragmentFavorites favorites) {
        favorites.windAlertsSubject.onNext(StreamEvent.COMPLETE);
        if (favorites.loadingIndicator != null) {
            favorites.loadingIndicator.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static void onWindAlertsLoaded(FragmentFavorites favorites, ApiResult<?> alerts) {

        List<WindAlert> alertList = (List<WindAlert>) alerts.component2();
        // Alerts count as current while their validUntil is later than the corrected elapsed time.
        // A later alert for the same spot in the list overwrites an earlier one.
        long currentTime = favorites.getCorrectedDateService().elapsedMillis();
        if (alertList != null) {
            for (WindAlert alert : alertList) {
                if (alert.getValidUntil() > currentTime) {
                    favorites.windAlertMap.put(alert.getSpotId(), alert);
                }
            }
        }
        // ON_NEXT is emitted even for a null or empty list, so the combined streams still see
        // wind-alert progress.
        favorites.windAlertsSubject.onNext(StreamEvent.ON_NEXT);
    }

    private static void onSyncState(FragmentFavorites fragment, SyncState state) {

        fragment.updateSyncBanner(state);
    }

    private void updateSyncBanner(SyncState state) {

        // The compound drawables are cleared first, so the failure icon from an earlier
        // SYNC_FAILED banner does not stay next to success text.
        syncProgressTextView.setCompoundDrawables(null, null, null, null);

        if (state == SyncState.SYNC_FAILED) {
            syncProgressTextView.setText(getString(R.string.sync_banner_failed));

            Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_syncerror);
            if (drawable != null) {

                FormatUtils formatUtils = FormatUtils.INSTANCE;
                // setCompoundDrawables draws with the drawable's own bounds, so a 14 dp square is
                // converted to pixels and set before attaching the icon.
                drawable.setBounds(0, 0, (int) formatUtils.dpToPxInt(14), (int) formatUtils.dpToPxInt(14));
                syncProgressTextView.setCompoundDrawables(drawable, null, null, null);
            }
            syncProgressView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red_fail));
            showSyncBanner(true, 2000);
        }
        // A plain SYNCED state shows a success banner only when the last banner is over two
        // minutes old. SYNCED_UPDATED and SYNCED_PUSH always show one.
        if (state == SyncState.SYNCED && isSyncStale()) {
            syncProgressTextView.setText(getString(R.string.sync_banner_success));
            syncProgressView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.green_success));
            showSyncBanner(true, 2000);
        }
        if (state == SyncState.SYNCED_UPDATED || state == SyncState.SYNCED_PUSH) {
            syncProgressTextView.setText(getString(R.string.sync_banner_success));
            syncProgressView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.green_success));
            showSyncBanner(true, 2000);
        }
        // The disabled-sync banner needs a stale banner time and the PLUS_UPGRADE_HINT_5 hint
        // already counted as shown.
        if (state == SyncState.NO_SYNC && isSyncStale() && getRequiredHostActivity().getHintService().isHintShown(HintType.PLUS_UPGRADE_HINT_5)) {
            syncProgressTextView.setText(getString(R.string.sync_banner_disabled));
            syncProgressView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_dark_gray));
            showSyncBanner(true, 2000);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Watches the "home_spot" key of this destination's saved state. A HomeSpot placed there
        // becomes the new home spot through onHomeSpotChanged.
        androidx.navigation.NavBackStackEntry backStackEntry = androidx.navigation.fragment.NavHostFragment.findNavController(this).getCurrentBackStackEntry();
        SavedStateHandle savedStateHandle = backStackEntry != null ? backStackEntry.getSavedStateHandle() : null;
        if (savedStateHandle != null) {
            LiveData<HomeSpot> liveData = savedStateHandle.getLiveData("home_spot");
            if (liveData != null) {
                liveData.observe(getViewLifecycleOwner(), homeSpot -> onHomeSpotChanged(this, savedStateHandle, homeSpot));
            }
        }

        final boolean twoColumns = getResources().getBoolean(R.bool.two_columns_favorites);

        favoriteList = view.findViewById(R.id.favoritesList);
        emptyStateView = view.findViewById(R.id.favorites_emptystate);
        favoritesListLayout = view.findViewById(R.id.layout_favorites_list);
        emptyStateViewStub = view.findViewById(R.id.viewstub_empty_state);

        updateStandardFavoritesHint();

        view.findViewById(R.id.button_favorites_emptystate_search).setOnClickListener(v -> onSearchClicked(this, v));

        Context context = requireContext();
        adapter = new FavoritesAdapter(context, getFavoriteService(), this, favoriteList, getPreferences(), twoColumns);
        if (savedInstanceState != null) {
            // Restored before the adapter first fills, so updateList can scroll back to the saved
            // first visible item.
            listState = savedInstanceState.getParcelable("com.galtevia.fragmentfavorites.listState");
            lastVisiblePosition = savedInstanceState.getInt("com.galtevia.fragmentfavorites.lastVisibleItem");
        }

        // Two columns use a staggered grid with spacing; one column uses a linear list with
        // dividers. onPause can only record a position for the linear case.
        if (twoColumns) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            favoriteList.setLayoutManager(layoutManager);
            favoriteList.addItemDecoration(new SpacingDecoration());
        } else {
            favoriteList.setLayoutManager(new LinearLayoutManager(context));
            favoriteList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        favoriteList.setAdapter(adapter);
        // Tells the RecyclerView that adapter changes do not change its own size, so it skips
        // relayout of itself on item changes.
        favoriteList.setHasFixedSize(true);

        syncProgressTextView = view.findViewById(R.id.textview_favorites_sync_progress);
        syncProgressView = view.findViewById(R.id.layout_favorites_sync_progress);

        // The fader wraps the progress view and gets no extra views.
        loadingIndicator = new DelayedViewFader(view.findViewById(R.id.favorites_progress_ref), new View[0]);

        // Subscribing here, before onResume calls refreshData, ensures the subjects' first events
        // reach the combined streams.
        bindObservables();

        // Results from either config dialog variant arrive here for as long as this fragment's
        // lifecycle allows.
        getParentFragmentManager().setFragmentResultListener("FAVORITES_CONFIG_DIALOG", this,
                (requestKey, bundle) -> onConfigResult(this, requestKey, bundle));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Items are inflated only once, even when the menu is built again, so they are not
        // duplicated. Tooltips are tried right after the items are added.
        if (menu.findItem(R.id.menu_edit_favorites) == null) {
            inflater.inflate(R.menu.options_menu_favorites, menu);
            showTooltips();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == (R.id.menu_edit_favorites)) {
            // Marks the edit hint as used before entering edit mode, so its tooltip is not offered
            // again.
            showEditTip();
            startActionMode(getRequiredHostActivity());
        } else if (item.getItemId() == (R.id.menu_configure_favorites)) {
            showCustomizeTip();
            showConfigDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private static void onSpotsError(FragmentFavorites favorites, Throwable throwable) {
        if (favorites.loadingIndicator != null) {
            favorites.loadingIndicator.release();
        }
        // As with current conditions, an error completes the stream without storing the throwable.
        favorites.spotsSubject.onNext(StreamEvent.COMPLETE);
    }

    @SuppressWarnings("unchecked")
    private static void onSpotsLoaded(FragmentFavorites favorites, ApiResult<?> result) {

        Collection<Spot> spots = (Collection<Spot>) result.component2();
        GalteviaException error = result.component3();
        if (spots != null) {
            if (!spots.isEmpty()) {
                for (Spot spot : spots) {
                    favorites.spotMap.put(spot.getSpotId(), spot);
                }
                favorites.spotsSubject.onNext(StreamEvent.ON_NEXT);
            }
        }
        if (error != null) {
            favorites.lastError = error;
        }
    }

    private static void onSpotsCompleted(FragmentFavorites favorites) {

        if (favorites.loadingIndicator != null) {
            favorites.loadingIndicator.release();
        }
        favorites.spotsSubject.onNext(StreamEvent.COMPLETE);

        // The error is reported only when some spots loaded. A total failure is left for the error
        // state in updateEmptyState.
        if (favorites.lastError != null && !favorites.spotMap.isEmpty()) {
            favorites.getRequiredHostActivity().reportErrorThrottled(favorites.lastError);
        }
    }

    /**
     * ItemListener invoked when item in list is clicked
     *
     * @param item  cell Data of cell that was clicked
     * @param extra additional user info (e.g. selected day during sf hours)
     */
    @Override
    public void onItemClick(@NonNull FavoritesListDataEntry item, @Nullable Map<String, ?> extra) {

        showStandardTip();
        FavoriteCellData spotData = item.getFavoriteCellData();
        if (spotData != null) {
            // A missing "pressedDayOfYear" entry, or a null map, gives null, so the spot opens on
            // its default day.
            navigateToSpot(spotData.getSpot(), spotData.getType() == FavoriteCellDataType.HomeSpot, extra == null ? null : (Integer) extra.get("pressedDayOfYear"));
        }
        MicroAnnouncement microAnnouncement = item.getMicroAnnouncement();
        if (microAnnouncement != null) {
            try {
                // The analytics user id is set to a fixed prefix plus the announcement id.
                getAnalyticsService().setUserId("MicroAnnouncementPositiveClick_" + microAnnouncement.getId());
                // A close-type positive button only dismisses. Any other button opens its action
                // as a URI in a viewing activity.
                if (!microAnnouncement.getPositiveButton().isCloseButton()) {
                    Uri uri = Uri.parse(microAnnouncement.getPositiveButton().getAction());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } catch (Exception e) {
                ErrorLogger.INSTANCE.logException(e);
            } finally {
                // Runs whether or not the link opened: the announcement is dismissed and data
                // reloaded, so the entry leaves the list.
                getMicroAnnouncementDAO().dismiss(microAnnouncement.getId());
                refreshData();
            }
        }
    }

    @Override
    public void onItemSelected(@NonNull FavoritesListDataEntry item) {
        FavoriteCellData spotData = item.getFavoriteCellData();
        if (spotData != null) {
            openMap(spotData);
        }
        MicroAnnouncement microAnnouncement = item.getMicroAnnouncement();
        if (microAnnouncement != null) {
            getAnalyticsService().setUserId("MicroAnnouncementNegativeClick_" + microAnnouncement.getId());
            getMicroAnnouncementDAO().dismiss(microAnnouncement.getId());
            refreshData();
        }
    }

    @Override
    public void onItemChanged(@NonNull FavoritesListDataEntry item) {

        // The id list is captured before removal so undo can restore the full previous list, order
        // included.
        List<String> currentFavoriteIds = getFavoriteService().getSpots();

        FavoritesAdapter localAdapter = adapter;
        if (localAdapter == null) {
            return;
        }

        // removeEntry returns -1 when the entry is not in the adapter. In that case the favorite
        // service is left untouched and no undo is offered.
        final int position = localAdapter.removeEntry(item);
        if (position != -1) {

            FavoriteCellData spotData = item.getFavoriteCellData();
            if (spotData != null) {
                Spot spot = spotData.getSpot();
                if (spot != null) {
                    getFavoriteService().removeSpot(spot.getSpotId());

                    String message = getString(R.string.favorite_removed_message, spot.getName());
                    String undo = getString(R.string.generic_undo);

                    // The snackbar's undo action calls restoreRemovedFavorite with the captured
                    // list, adapter and position.
                    getRequiredHostActivity().showActionSnackbarOnUiThread(message, undo, 0,
                            v -> restoreRemovedFavorite(this, currentFavoriteIds, localAdapter, position, item, v));
                }
            }
        }
        // Removing the last row ends edit mode, because nothing is left to edit.
        if (localAdapter.getItemCount() == 0) {
            clearActionModeSubscription();
        }
        // Passes wasReloaded true, so removing the last favorite switches straight to the empty
        // state.
        updateEmptyState(getFavoriteService().getSpots().isEmpty(), false, true);
    }

    @Override
    public void onItemRemoved(@NonNull FavoritesListDataEntry item) {
        // the home spot opens the configuration dialog, any other favorite starts edit mode
        FavoriteCellData spotData = item.getFavoriteCellData();
        if ((spotData == null ? null : spotData.getType()) == FavoriteCellDataType.HomeSpot) {
            showConfigDialog();
        } else {
            BaseActivity activity = this.getRequiredHostActivity();
            startActionMode(activity);
        }
    }

    private void startActionMode(BaseActivity activity) {

        // Starts edit mode on the host activity. The callback switches the adapter's edit mode on
        // when the mode is created and off when it is destroyed.
        actionModeSubscription = activity.startSupportActionMode(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(R.menu.context_menu_favorites, menu);

                // The status bar takes the action-mode color while edit mode is active;
                // onDestroyActionMode restores the normal dark color.
                applyStatusBarColor(ContextCompat.getColor(activity, R.color.galtevia_custom_color_actionmode_dark));

                FavoritesAdapter localAdapter = FragmentFavorites.this.adapter;
                if (localAdapter != null) {
                    localAdapter.setEditMode(true);
                }

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false reports that the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                // Returning false reports the item as not handled here.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

                applyStatusBarColor(ContextCompat.getColor(requireContext(), R.color.galtevia_custom_color_dark));

                FavoritesAdapter localAdapter = FragmentFavorites.this.adapter;
                if (localAdapter != null) {
                    localAdapter.setEditMode(false);
                }
                // Leaving edit mode starts a favorites sync and updates the standard-favorites
                // hint.
                getFavoriteSyncService().sync();
                refreshStandardFavoritesHint(FragmentFavorites.this);
            }

            private void applyStatusBarColor(int color) {
                Activity activity = FragmentFavorites.this.getActivity();
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        window.setStatusBarColor(color);
                    }
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        this.hidden = hidden;

        if (hidden) {
            // Hiding ends edit mode and hides the list and empty view. While hidden, rebuilds do
            // not make them visible again.
            clearActionModeSubscription();

            favoriteList.setVisibility(View.GONE);
            if (emptyStateView != null) {
                emptyStateView.setVisibility(View.GONE);
            }
        } else {
            // Showing again starts a sync of both services, reloads all data and records the view,
            // the same steps onResume takes.
            clearSubscriptions();
            refreshData();

            trackFavoritesView();
        }
    }

    @Override
    public void onPause() {

        LinearLayoutManager layoutManager = null;
        RecyclerView.LayoutManager rvLayoutManager = favoriteList.getLayoutManager();
        // StaggeredGridLayoutManager does not extend LinearLayoutManager. In two-column mode the
        // position is not recorded, and lastVisiblePosition keeps its previous value.
        if (rvLayoutManager instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) rvLayoutManager;
        }

        if (layoutManager != null) {
            lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        }

        // Edit mode does not survive a pause.
        clearActionModeSubscription();
        super.onPause();
        // Resource 0 is passed to the host's title setter; onResume sets the favorites title
        // again.
        getRequiredHostActivity().setTitleResource(0);
        showStandardTip();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Counts all adapter rows. With none, edit is disabled, and configure as well.
        boolean hasFavorites = (adapter == null ? 0 : adapter.getItemCount()) > 0;
        MenuItem editItem = menu.findItem(R.id.menu_edit_favorites);
        if (editItem != null) {
            editItem.setEnabled(hasFavorites);
        }
        MenuItem configureItem = menu.findItem(R.id.menu_configure_favorites);
        if (configureItem != null) {
            // Configure is visible only with the showHomeSpot flag, and enabled only when that
            // flag is set and the list has rows.
            configureItem.setVisible(showHomeSpot);
        }
        configureItem = menu.findItem(R.id.menu_configure_favorites);
        if (configureItem != null) {
            configureItem.setEnabled(showHomeSpot && hasFavorites);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // These keys match the ones read back in onViewCreated.
        outState.putInt("com.galtevia.fragmentfavorites.lastVisibleItem", this.lastVisiblePosition);
        outState.putParcelable("com.galtevia.fragmentfavorites.listState", listState);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {

        super.onResume();
        if (!this.hidden) {
            setScreenTitle(getString(R.string.menu_favorites_title));
            // Sync-state updates drive the banner through onSyncState only while resumed and
            // shown; this subscription goes into the pause disposables collection.
            getPauseDisposables().add(getFavoriteSyncService().getSyncState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(state -> onSyncState(this, state)));

            // Records the view, then starts a sync of both services and reloads all three streams.
            trackFavoritesView();
            clearSubscriptions();
            refreshData();
        }
    }

    /**
     * Handles a result from the config dialog. A null or unknown action is ignored.
     */
    private static void onConfigResult(FragmentFavorites fragment, String requestKey, Bundle bundle) {
        String action = bundle.getString("action");
        if (action != null) {
            switch (action) {
                case "ACTION_CHANGE_HOME_SPOT":
                    // Changing the home spot and setting one up both open the same chooser screen.
                    fragment.openChooseHomeSpot();
                    break;
                case "ACTION_REMOVE_HOME_SPOT":
                    // Clears the home spot and rebuilds from the data already loaded, with no new
                    // requests.
                    fragment.getFavoriteService().setHomeSpot(null);
                    fragment.populateFavorites(true);
                    break;
                case "ACTION_GIVE_FEEDBACK": {
                    // The feedback form is picked by the default locale's language: "de" gets its
                    // own form, and every other language gets the default form.
                    String url = "de".equals(Locale.getDefault().getLanguage())
                            ? "https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID_DE/viewform?usp=sf_link"
                            : "https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform?usp=sf_link";
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;
                }
                case "ACTION_SET_UP_HOME_SPOT":
                    fragment.openChooseHomeSpot();
                    break;
                default:
                    break;
            }
        }
    }

    private static void onSyncAction(FragmentFavorites fragment, ValuePair<StreamEvent, StreamEvent> data) {
        // The pair is not read. Widgets are refreshed whenever spots and current conditions have
        // both completed.
        WidgetHelper.INSTANCE.refreshWidgets(fragment.getGalteviaApplication());
    }

    private static void hideSyncBannerDelayed(FragmentFavorites fragment) {
        // A delay of 0 posts no further hide.
        fragment.showSyncBanner(false, 0);
    }

    private static void showSyncProgress(FragmentFavorites fragment) {
        fragment.syncProgressView.setVisibility(View.VISIBLE);
    }

    private static void hideSyncProgress(FragmentFavorites fragment) {
        fragment.syncProgressView.setVisibility(View.INVISIBLE);
    }

    private static void onEmptyStateRetry(FragmentFavorites fragment, View view) {
        fragment.refreshData();
    }

    private static void onSearchClicked(FragmentFavorites fragment, View view) {

        NavigationActions.SearchMenuAction action = NavigationActions.searchAction();
        Navigation.findNavController(fragment.requireActivity(), R.id.primary_fragment).navigate(action);
    }

    private static void onDataStatesChanged(FragmentFavorites fragment, Triple<StreamEvent, StreamEvent, StreamEvent> states) {
        // Only spots and current conditions decide completeness; the third value, wind alerts, is
        // ignored here. For example, (COMPLETE, COMPLETE, ON_NEXT) counts as complete.
        boolean isComplete = states.getFirst() == StreamEvent.COMPLETE && states.getSecond() == StreamEvent.COMPLETE;
        fragment.populateFavorites(isComplete);

        // Once loading is complete, the home spot's forecast is fetched only if that spot is among
        // the loaded spots. Its result triggers one more rebuild.
        if (isComplete && fragment.showHomeSpot) {
            HomeSpot homeSpot = fragment.getFavoriteService().getHomeSpot();
            if (homeSpot != null) {
                Spot spot = fragment.spotMap.get(homeSpot.getSpotId());
                if (spot != null) {
                    fragment.loadForecast(spot, homeSpot.getForecastModel());
                }
            }
        }
    }

    private static void onHomeSpotChanged(FragmentFavorites fragment, SavedStateHandle savedStateHandle, HomeSpot data) {
        fragment.getFavoriteService().setHomeSpot(data);
        // Removing the key after storing it makes each home-spot result apply only once.
        savedStateHandle.remove("home_spot");
    }

    private static void restoreRemovedFavorite(FragmentFavorites fragment, List<String> currentFavoriteIds, FavoritesAdapter adapter, int position, FavoritesListDataEntry item, View view) {

        // setSpots writes back the id list captured before the removal. The entry is reinserted at
        // its old adapter position, and the empty state is re-checked.
        fragment.getFavoriteService().setSpots(currentFavoriteIds);
        adapter.getEntries().add(position, item);
        adapter.notifyItemInserted(position);
        fragment.updateEmptyState(fragment.getFavoriteService().getSpots().isEmpty(), false, true);
    }

    private static void refreshStandardFavoritesHint(FragmentFavorites fragment) {
        fragment.updateStandardFavoritesHint();
    }

    private static Triple<StreamEvent, StreamEvent, StreamEvent> combineThreeStates(StreamEvent spots, StreamEvent currentConditions, StreamEvent windAlerts) {
        return new Triple<>(spots, currentConditions, windAlerts);
    }

    private static ValuePair<StreamEvent, StreamEvent> createStatePair(StreamEvent a, StreamEvent b) {
        return new ValuePair<>(a, b);
    }

    private static boolean isNotOnNext(ValuePair<StreamEvent, StreamEvent> pair) {
        // With two enum values, this is true only when both are COMPLETE. (COMPLETE, ON_NEXT)
        // fails the check.
        return pair.getFirst() != StreamEvent.ON_NEXT && pair.getSecond() != StreamEvent.ON_NEXT;
    }

    /**
     * Only SYNCED_UPDATED passes. Other states, such as SYNCED or SYNCED_PUSH, do not reload data
     * or redraw rows through bindObservables.
     */
    private static boolean isSyncUpdatedState(SyncState state) {
        return state == SyncState.SYNCED_UPDATED;
    }

    /**
     * Per-stream load state. ON_NEXT marks data that has arrived or a load that has started;
     * COMPLETE marks a stream that has finished, whether it succeeded or failed.
     */
    static enum StreamEvent {
        ON_NEXT,
        COMPLETE
    }
}
