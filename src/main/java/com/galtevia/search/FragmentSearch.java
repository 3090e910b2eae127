/*
 * Drives the search screen through RxJava pipelines built in onViewCreated. Typed text is
 * debounced into the search service, box results are combined with the spot filter to draw markers
 * and refresh the list, the map type waits for the map, and location fixes are joined with the
 * last settings check before the camera moves. The map view gets the fragment's lifecycle
 * forwarded, and once getMapAsync delivers the map, onCameraIdle loads the spots of each settled
 * view. The view model holds the query, result, mode, place, filter and map type across
 * configuration changes, while the subjects live in the fragment. onDestroyView cancels both
 * running searches and drops the map and the box result.
 */
package com.galtevia.search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.navigation.NavigationActions;
import app.scheduling.AndroidSchedulers;
import app.search.callbacks.ClickActionHandler;
import app.search.callbacks.FragmentSearchArgs;
import app.search.callbacks.InfoWindowClickListener;
import app.search.callbacks.MapClickListener;
import app.search.callbacks.MapMarkerManager;
import app.search.callbacks.MarkerClickListener;
import app.search.callbacks.SearchApiResultConsumer;
import app.search.callbacks.SearchApiResultFilter;
import app.search.callbacks.SearchCameraIdleListener;
import app.search.callbacks.SearchClickListener2;
import app.search.callbacks.SearchErrorConsumer;
import app.search.callbacks.SearchFilterViewConsumer;
import app.search.callbacks.SearchLocationMergeFunction;
import app.search.callbacks.SearchLocationSettingsListener;
import app.search.callbacks.SearchLocationSuccessListener;
import app.search.callbacks.SearchLocationUpdateListener;
import app.search.callbacks.SearchMapTypeCombineFunction;
import app.search.callbacks.SearchPanelClickListener;
import app.search.callbacks.SearchPlaceConsumer;
import app.search.callbacks.SearchRegionConsumer;
import app.search.callbacks.SearchResultCombiner;
import app.search.callbacks.SearchSpotConsumer;
import app.search.callbacks.SearchSpotSelectedConsumer;
import app.search.callbacks.SearchViewModel;
import app.search.callbacks.SearchVisibilityConsumer;
import app.search.callbacks.SeparatorItemDecoration;
import app.search.callbacks.SpotFilter;
import permissions.PermissionHelper;
import schedulers.Schedulers;

import com.galtevia.R;
import com.galtevia.api.data.AutoCompleteSearchResult;
import com.galtevia.api.data.BoundingBoxSearchResult;
import com.galtevia.data.ApiResult;
import com.galtevia.data.Cluster;
import com.galtevia.data.GoogleMapType;
import com.galtevia.data.Optional;
import com.galtevia.data.Place;
import com.galtevia.data.Position;
import com.galtevia.data.Region;
import com.galtevia.data.Spot;
import com.galtevia.data.ZoomBoundingBox;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.CancellationTokenSource;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import timber.log.Timber;

/**
 * The search tab: a map of the spots and clusters in the visible box, and over it the list of
 * spots, weather stations, places and regions that match the typed query. A spot row opens the
 * spot's forecast; its map button, a place or a region moves the map there. Opened with a
 * centerSpot (the "nearby" of a spot), the map starts at that spot. Switches keep only the spots
 * with waves, tides or reports; a button switches the map to satellite; "my location" moves the
 * map to the device.
 */
public final class FragmentSearch extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    /** Zoom used for a single spot or place. */
    private static final float SPOT_ZOOM = 11.0f;
    /** The forecast map's request code for the location permission. */
    private static final int LOCATION_PERMISSION_REQUEST = 103;

    /**
     * Obtained through ViewModelProvider in onCreate, so its states outlive a rebuilt view and a
     * configuration change.
     */
    private SearchViewModel viewModel;
    private ClickActionHandler resultAdapter;
    /**
     * Draws and selects the spot, cluster and place markers; the map is passed in on each call
     * that draws.
     */
    private MapMarkerManager markerManager;
    private MapView mapView;
    /**
     * This is null until onMapReady and null again after onDestroyView. Every use of this field
     * checks it first.
     */
    private GoogleMap googleMap;
    private EditText searchEditText;
    private View clearButton;
    private RecyclerView resultList;
    private View progressView;
    private TextView errorView;
    private Marker placeMarker;
    /**
     * Read from the navigation arguments. When it has a position, onMapReady centres the map on it
     * rather than on the kept place.
     */
    private Spot centerSpot;
    private View mapTypeButton;
    /** The spots and clusters of the map's box, before the spot filter. */
    private BoundingBoxSearchResult boxResult;
    private FusedLocationProviderClient fusedLocationClient;

    /** Each typed text; searched once it has stood for 250 ms. */
    private final PublishSubject<String> queryChanges = PublishSubject.create();
    /**
     * The running query search. It is disposed when a new query starts or when the view is
     * destroyed.
     */
    private Disposable querySearch;
    /**
     * The running box search. Each camera idle disposes the previous one, so only the latest box
     * answers.
     */
    private Disposable boxSearch;
    /** Each new box result; with the spot filter it decides the spots shown. */
    private final BehaviorSubject<Unit> boxResults = BehaviorSubject.createDefault(Unit.INSTANCE);
    /** Whether the map has come, so that the chosen map type can be shown on it. */
    private final BehaviorSubject<Boolean> mapReady = BehaviorSubject.createDefault(false);
    /** The device's fixes, and whether the last settings check found location usable. */
    private final PublishSubject<Location> locations = PublishSubject.create();
    /**
     * Starts as an empty Optional so that withLatestFrom lets fixes through before any settings
     * check; mergeLocation treats an empty value as usable.
     */
    private final BehaviorSubject<Optional<Boolean>> locationUsable = BehaviorSubject.createDefault(new Optional<>(null));

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        // Without arguments, centerSpot stays null and onMapReady falls back to the kept place or
        // to the camera as it stands.
        if (getArguments() != null) {
            centerSpot = FragmentSearchArgs.fromBundle(getArguments()).getCenterSpot();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = requireContext();
        searchEditText = view.findViewById(R.id.edittext_search);
        clearButton = view.findViewById(R.id.imagebutton_search_clear);
        resultList = view.findViewById(R.id.recyclerview_search);
        progressView = view.findViewById(R.id.progressbar_search);
        errorView = view.findViewById(R.id.textview_search_error);
        mapView = view.findViewById(R.id.mapview_search);
        mapTypeButton = view.findViewById(R.id.button_search_maptype);

        resultAdapter = new ClickActionHandler(context, getFavoriteService());
        markerManager = new MapMarkerManager(getFavoriteService(), context);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        resultList.addItemDecoration(new SeparatorItemDecoration(context, ContextCompat.getColor(context, R.color.search_separator_color), 1.0f));
        resultList.setAdapter(resultAdapter);

        getViewDestroyDisposables().add(resultAdapter.getSpotItemClicks().subscribe(new SearchSpotConsumer(this)));
        getViewDestroyDisposables().add(resultAdapter.getSpotClicks().subscribe(new SearchSpotSelectedConsumer(this)));
        getViewDestroyDisposables().add(resultAdapter.getPlaceClicks().subscribe(new SearchPlaceConsumer(this)));
        getViewDestroyDisposables().add(resultAdapter.getRegionClicks().subscribe(new SearchRegionConsumer(this)));
        getViewDestroyDisposables().add(viewModel.getLoadingState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchVisibilityConsumer(this)));
        // debounce emits on a computation scheduler, so observeOn brings each settled query back
        // to the main thread before startSearch touches views. For example, typing "r", "re",
        // "ree" quickly sends only "ree", 250 ms after the last key.
        getViewDestroyDisposables().add(queryChanges
                .debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> startSearch(query)));

        clearButton.setOnClickListener(new SearchClickListener2(this));
        // The text is restored before the watcher is added, so it emits nothing into queryChanges
        // and does not start the same search again.
        searchEditText.setText(viewModel.getQuery());
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String query = editable.toString();
                // INVISIBLE keeps the button's space, so the field does not shift.
                clearButton.setVisibility(query.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                // Every edit passes through here, including the clear button's setText(""). An
                // empty text reaches startSearch and switches back to the map.
                queryChanges.onNext(query);
            }
        });
        // The watcher was not yet attached when the text was restored, so the clear button's
        // visibility is set once by hand here.
        clearButton.setVisibility(viewModel.getQuery().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        SearchPanelClickListener filterClicks = new SearchPanelClickListener(this);
        view.findViewById(R.id.switch_search_waves).setOnClickListener(filterClicks);
        view.findViewById(R.id.switch_search_tides).setOnClickListener(filterClicks);
        view.findViewById(R.id.switch_search_reports).setOnClickListener(filterClicks);
        // The button's selected state follows HYBRID in showMapType, so each tap toggles the type:
        // selected goes to NORMAL, unselected goes to HYBRID. The map itself changes only through
        // the map-type pipeline.
        mapTypeButton.setOnClickListener(button -> viewModel.getMapTypeState()
                .onNext(button.isSelected() ? GoogleMapType.NORMAL : GoogleMapType.HYBRID));
        // Starts the chain of permission, then settings check, then fix.
        view.findViewById(R.id.actionbutton_search_location).setOnClickListener(button -> requestLocationPermission());

        // A result kept by the view model (after a configuration change) is shown again at once.
        if (viewModel.getSearchMode() == SearchMode.LIST && viewModel.getAutoCompleteResult() != null) {
            showResults();
        } else {
            // Hides the list and stores MAP mode, even when LIST mode was kept without a result.
            showMap();
        }
        // combineLatest fires on each new box result and on each filter change. The initial value
        // of boxResults lets the first filter emission through at once, which sets the switches
        // from the kept filter.
        getViewDestroyDisposables().add(Observable.combineLatest(boxResults, viewModel.getSpotFilterState(), SearchResultCombiner.INSTANCE)
                .subscribe(new SearchFilterViewConsumer(this, view)));
        // combineLatest keeps the latest type, so a type chosen before the map arrives is applied
        // as soon as mapReady turns true.
        getViewDestroyDisposables().add(Observable.combineLatest(viewModel.getMapTypeState(), mapReady, SearchMapTypeCombineFunction.instance)
                .subscribe(mapType -> showMapType((GoogleMapType) mapType)));
        // withLatestFrom pairs each fix with the latest settings result. A fix taken while the
        // last check said location was off becomes an empty Optional, which onMyLocation ignores.
        getViewDestroyDisposables().add(locations.withLatestFrom(locationUsable, SearchLocationMergeFunction.instance)
                .subscribe(location -> onMyLocation((Location) ((Optional) location).getValue())));

        // MapView needs the host's lifecycle forwarded. onCreate comes before getMapAsync, and
        // onResume, onPause and onDestroy are forwarded from the matching callbacks.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(map -> onMapReady(map));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Disposing keeps late answers away from a view that no longer exists. A new view starts
        // fresh searches from its own query and camera.
        dispose(querySearch);
        dispose(boxSearch);
        // With the map cleared, every map step of a late callback is skipped until a new view's
        // map arrives.
        googleMap = null;
        placeMarker = null;
        // Without this, a new view would draw the old box's spots as soon as its filter emits and
        // its map arrives.
        boxResult = null;
        // mapReady outlives the view, so resetting it makes the next view's combineLatest start
        // from "not ready" instead of true.
        mapReady.onNext(false);
        mapView.onDestroy();
        super.onDestroyView();
    }

    private static void dispose(Disposable disposable) {
        // The field is null when that search never started.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void onMapReady(GoogleMap map) {
        // getMapAsync can answer after the view is gone; returning here keeps a map of a dead view
        // from being stored.
        if (getView() == null) {
            return;
        }
        googleMap = map;
        map.setOnCameraIdleListener(new SearchCameraIdleListener(this));
        map.setOnMarkerClickListener(new MarkerClickListener(this, map));
        map.setOnInfoWindowClickListener(new InfoWindowClickListener(this));
        map.setOnMapClickListener(new MapClickListener(this));
        // googleMap is set first because showMapType, which this emission triggers, checks it; the
        // kept map type is applied now.
        mapReady.onNext(true);
        Place place = viewModel.getPlace();
        // Order of preference: the centre spot from the arguments, then the place kept by the view
        // model, then the camera as it stands.
        if (centerSpot != null && centerSpot.getPosition() != null) {
            moveTo(centerSpot.getPosition(), SPOT_ZOOM);
            markerManager.selectSpot(centerSpot);
        } else if (place != null) {
            showPlace(place);
        } else {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(map.getCameraPosition()));
        }
    }

    /** Searches the query; an empty query leaves the list and shows the map. */
    private void startSearch(String query) {
        // && binds tighter than ||, so a gone view returns on its own. A repeat of the query
        // already answered is also skipped. For example, "reef" → "reefs" → "reef" within 250 ms
        // emits only "reef", which matches the kept query and result, so no request is made.
        if (getView() == null || query.equals(viewModel.getQuery()) && viewModel.getAutoCompleteResult() != null) {
            return;
        }
        // The query is stored before the empty check, so clearing the field also clears the kept
        // query.
        viewModel.setQuery(query);
        // The previous search is cancelled first, so a slow answer for an old query cannot replace
        // this one.
        dispose(querySearch);
        // Text of only spaces counts as empty. For example, "  " hides the list and stops the
        // progress view without making a request.
        if (query.trim().isEmpty()) {
            viewModel.getLoadingState().onNext(false);
            viewModel.setAutoCompleteResult(null);
            showMap();
            return;
        }
        viewModel.getLoadingState().onNext(true);
        // The same trimmed text is sent and handed to the result filter. For example, " reef "
        // searches "reef", and an answer whose pattern is not "reef" fails matchesQuery.
        querySearch = getSearchService().searchByQuery(query.trim())
                .filter(new SearchApiResultFilter(query.trim()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchApiResultConsumer(this), new SearchErrorConsumer(this));
    }

    /** Shows the kept result through the current spot filter, with places and regions. */
    private void showResults() {
        // Each caller either checks for a kept result first or has just stored one, so result is
        // not null here.
        AutoCompleteSearchResult result = viewModel.getAutoCompleteResult();
        // The filter state's current value is applied, so the list follows the last switch setting
        // without a new request.
        SpotFilter spotFilter = viewModel.getSpotFilterState().getValue();
        resultAdapter.updateResults(spotFilter.filterAutoCompleteResult(result), true);
        errorView.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        // The mode is stored so that a rebuilt view reopens the list.
        viewModel.setSearchMode(SearchMode.LIST);
    }

    private void showMap() {
        resultList.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // MAP mode makes a rebuilt view start on the map, and it makes handleSpotFilterChanged
        // leave the list alone.
        viewModel.setSearchMode(SearchMode.MAP);
    }

    private void showError() {
        // The search mode is left as it was.
        resultList.setVisibility(View.GONE);
        errorView.setText(R.string.search_error);
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        searchEditText.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the keyboard is simply left open.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    private void moveTo(Position position, float zoom) {
        // Before the map arrives nothing moves, so callers need not check for the map.
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(position.getLatitude(), position.getLongitude()), zoom));
        }
    }

    private void showPlace(Place place) {
        // Before the map arrives the place is not drawn. onPlace has already kept it in the view
        // model, and onMapReady shows it once the map comes, unless there is a centre spot.
        if (googleMap == null) {
            return;
        }
        // Removing the old marker first keeps at most one place marker on the map.
        if (placeMarker != null) {
            placeMarker.remove();
        }
        placeMarker = googleMap.addMarker(markerManager.createPlaceOptions(place));
        moveTo(place.getPosition(), SPOT_ZOOM);
    }

    private void openSpot(Spot spot) {
        View view = getView();
        // Without a view there is no nav controller to find, so a late click does nothing.
        if (view != null) {
            hideKeyboard();
            // Both the spot's id and the spot itself go into the navigation action.
            NavigationActions.SpotFragmentAction action = NavigationActions.spotAction()
                    .setSpotId(spot.getSpotId())
                    .setSpot(spot);
            Navigation.findNavController(view).navigate(action);
        }
    }

    private void onBoundingBoxResult(ApiResult<BoundingBoxSearchResult> result) {
        BoundingBoxSearchResult data = result.getData();
        // A result without data, or one arriving with no map, is dropped; the markers already
        // drawn stay.
        if (googleMap == null || data == null) {
            return;
        }
        boxResult = data;
        // This emits only a signal. boxResult holds the data, and the combineLatest pipeline
        // applies the filter in force to it through handleSpotFilterChanged.
        boxResults.onNext(Unit.INSTANCE);
    }

    /** Shows on the map the spots of the box that pass the filter, and its clusters. */
    private void showBoxResult(SpotFilter spotFilter) {
        if (googleMap == null || boxResult == null) {
            return;
        }
        // boxResult stays unfiltered, so each filter change is applied to the full box without a
        // new request.
        BoundingBoxSearchResult filtered = spotFilter.filterBoundingBoxResult(boxResult);
        markerManager.updateSpotMarkers(filtered.getSpots(), googleMap, false);
        markerManager.updateClusterMarkers(filtered.getClusters(), googleMap, false);
    }

    /** The base map chosen; NONE (no map yet) changes nothing. */
    private void showMapType(GoogleMapType mapType) {
        if (googleMap == null || mapType == GoogleMapType.NONE) {
            return;
        }
        // The button's selected state is what the map-type click handler reads, so it must follow
        // the type actually applied.
        mapTypeButton.setSelected(mapType == GoogleMapType.HYBRID);
        // Once NONE has been excluded, any type other than HYBRID gives the normal map.
        googleMap.setMapType(mapType == GoogleMapType.HYBRID ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL);
    }

    private boolean hasLocationPermission() {
        Context context = requireContext();
        // Either grant is enough for the settings check and the location calls to go on.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * My location: asks for the location permission as the forecast map does (the system dialog,
     * or first an explanation where Android asks for one), or goes on to the settings check.
     */
    private void requestLocationPermission() {
        // With no permission and no host activity, the tap does nothing.
        BaseActivity activity = getHostActivity();
        if (hasLocationPermission()) {
            requestLocationSettings(true);
        } else if (activity != null) {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            // Android gives no rationale on a first request or after the user chose not to be
            // asked again, so the system dialog is shown directly. In the second case it answers
            // at once with a denial.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(activity, permissions, LOCATION_PERMISSION_REQUEST);
            } else {
                // Here the permission is requested only when the snackbar's button is tapped.
                activity.showActionSnackbarOnUiThread(getString(R.string.message_explain_location_access), getString(android.R.string.ok), -2,
                        button -> ActivityCompat.requestPermissions(activity, permissions, LOCATION_PERMISSION_REQUEST));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this screen's request code, with allGranted true for the results and a live view,
        // goes on to the settings check.
        if (requestCode == LOCATION_PERMISSION_REQUEST && PermissionHelper.allGranted(grantResults) && getView() != null) {
            requestLocationSettings(true);
        }
    }

    private void requestLocationSettings(boolean tryAcquisition) {
        // The builder adds no location requests; the success listener reads the location states of
        // the response.
        LocationServices.getSettingsClient(requireContext())
                .checkLocationSettings(new LocationSettingsRequest.Builder().build())
                .addOnSuccessListener(new SearchLocationSettingsListener(this, tryAcquisition))
                .addOnFailureListener(e -> Timber.e(e));
    }

    /** The device's last known location first, then a current one. */
    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        // The lint check is suppressed because this is reached only through
        // requestLocationSettings, which runs only after hasLocationPermission or a granted
        // request.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(new SearchLocationSuccessListener(this))
                .addOnFailureListener(e -> requestCurrentLocation());
    }

    @SuppressLint("MissingPermission")
    private void requestCurrentLocation() {
        // Each call uses a new token source that is never kept, so the request runs until it
        // answers or fails. Balanced accuracy trades precision for power.
        fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, new CancellationTokenSource().getToken())
                .addOnSuccessListener(new SearchLocationUpdateListener(this))
                .addOnFailureListener(e -> Timber.e(e));
    }

    /** A fix kept by mergeLocation: held by the view model, and the map moves there. */
    private void onMyLocation(Location location) {
        // Null arrives here when mergeLocation dropped the fix because location was off.
        if (location != null) {
            viewModel.setLocation(location);
            // A fix gets the same zoom as a spot, 11.
            moveTo(new Position(location.getLatitude(), location.getLongitude()), SPOT_ZOOM);
        }
    }

    // ---- called by the callbacks in app.search.callbacks --------------------------------------

    /** Keeps only results made for the query that was asked for; errors (no data) pass. */
    public static boolean matchesQuery(String query, ApiResult result) {
        Object data = result.getData();
        // For example, while "reef" is being searched, a late answer with pattern "ree" fails and
        // is dropped. A result whose data is not an AutoCompleteSearchResult, such as one with
        // null data, passes so that its error can be shown.
        return !(data instanceof AutoCompleteSearchResult) || query.equals(((AutoCompleteSearchResult) data).getPattern());
    }

    public static void onSearchApiResult(FragmentSearch fragment, ApiResult result) {
        // Progress stops even when the view is gone, so the kept loading state is not left on.
        fragment.viewModel.getLoadingState().onNext(false);
        if (fragment.getView() == null) {
            return;
        }
        // Data takes precedence over an exception, and a result with neither changes nothing on
        // screen.
        if (result.getData() != null) {
            fragment.viewModel.setAutoCompleteResult((AutoCompleteSearchResult) result.getData());
            fragment.showResults();
        } else if (result.getException() != null) {
            Timber.e(result.getException());
            fragment.showError();
        }
    }

    public static void onSearchError(FragmentSearch fragment, Throwable throwable) {
        Timber.e(throwable);
        // An error in the stream itself ends the same way as an error carried in the result:
        // progress off, and the error text if the view remains.
        fragment.viewModel.getLoadingState().onNext(false);
        if (fragment.getView() != null) {
            fragment.showError();
        }
    }

    /** Progress shown while a query is searched. */
    public static void onVisibility(FragmentSearch fragment, Boolean visible) {
        // progressView is assigned only in onViewCreated, so it is null only before the first view
        // exists.
        if (fragment.progressView != null) {
            fragment.progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** A spot row: opens the spot's forecast. */
    public static void onSpot(FragmentSearch fragment, Spot spot) {
        fragment.openSpot(spot);
    }

    /** A spot row's map button: shows the spot on the map. */
    public static void onSpotSelected(FragmentSearch fragment, Spot spot) {
        fragment.hideKeyboard();
        // MAP mode is stored before moving, so a rebuilt view shows the map rather than the list.
        fragment.showMap();
        // A spot without a position is selected but the camera does not move.
        if (spot.getPosition() != null) {
            fragment.moveTo(spot.getPosition(), SPOT_ZOOM);
        }
        fragment.markerManager.selectSpot(spot);
    }

    public static void onPlace(FragmentSearch fragment, Place place) {
        fragment.hideKeyboard();
        // The place is kept so that onMapReady can show it again after the view is rebuilt, even
        // if no map exists yet.
        fragment.viewModel.setPlace(place);
        fragment.showMap();
        fragment.showPlace(place);
    }

    public static void onRegion(FragmentSearch fragment, Region region) {
        fragment.hideKeyboard();
        fragment.showMap();
        // With no map, a region is ignored, unlike a place, which is kept.
        if (fragment.googleMap != null) {
            Position sw = region.getBoundingBox().getSw();
            Position ne = region.getBoundingBox().getNe();
            LatLngBounds bounds = new LatLngBounds(new LatLng(sw.getLatitude(), sw.getLongitude()), new LatLng(ne.getLatitude(), ne.getLongitude()));
            // Padding 0 fits the region's box to the map's edges.
            fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    }

    /** The clear button: empties the query and goes back to the map. */
    public static void onSearchClick(FragmentSearch fragment, View view) {
        // The empty text fires the watcher, which hides the clear button and, after the debounce,
        // sends the empty query that switches to the map.
        fragment.searchEditText.setText("");
        fragment.hideKeyboard();
    }

    /** Loads the spots and clusters of the box the map now shows. */
    public static void onCameraIdle(FragmentSearch fragment) {
        GoogleMap map = fragment.googleMap;
        if (map == null) {
            return;
        }
        CameraPosition cameraPosition = map.getCameraPosition();
        // The view model is told of every settled camera before the box search starts.
        fragment.viewModel.onCameraMoved(cameraPosition);
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        // The zoom is truncated to an int: for example, 11.7 gives 11.
        ZoomBoundingBox box = new ZoomBoundingBox(
                new Position(bounds.southwest.latitude, bounds.southwest.longitude),
                new Position(bounds.northeast.latitude, bounds.northeast.longitude),
                (int) cameraPosition.zoom, true);
        // The previous box's request is cancelled, so only the latest box answers. An error is
        // only logged and the markers stay as they were.
        dispose(fragment.boxSearch);
        fragment.boxSearch = fragment.getSearchService().searchByBoundingBox(box)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> fragment.onBoundingBoxResult(result), throwable -> Timber.e(throwable));
    }

    /** A spot marker shows its name; a cluster zooms in on its spots. */
    public static boolean onMarkerClicked(FragmentSearch fragment, GoogleMap map, Marker marker) {
        Object tag = marker.getTag();
        if (tag instanceof Spot) {
            fragment.markerManager.selectSpot((Spot) tag);
            // Returning true consumes the click, so the map skips its default of centring on the
            // marker and opening its info window.
            return true;
        }
        if (tag instanceof Cluster) {
            CameraPosition cameraPosition = map.getCameraPosition();
            // Each cluster tap zooms two levels in on the cluster, for example from 8 to 10.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom + 2.0f));
            return true;
        }
        // Any other marker gets the map's default handling.
        return false;
    }

    /** The name shown over a spot marker: opens the spot's forecast. */
    public static void handleInfoWindowClick(FragmentSearch fragment, Marker marker) {
        if (marker.getTag() instanceof Spot) {
            fragment.openSpot((Spot) marker.getTag());
        }
    }

    /** A tap on the open map clears the selected spot. */
    public static void handleMapClick(FragmentSearch fragment, LatLng latLng) {
        // The tapped position is not used.
        fragment.markerManager.removeSpotMarkers();
    }

    /** A filter switch (waves, tides, reports): the filter takes the three switches as set. */
    public static void onPanelClick(FragmentSearch fragment, View view) {
        // The clicked view is not used. All three switches are read, so the filter matches them
        // whichever one was tapped.
        View root = fragment.requireView();
        boolean waves = ((CompoundButton) root.findViewById(R.id.switch_search_waves)).isChecked();
        boolean tides = ((CompoundButton) root.findViewById(R.id.switch_search_tides)).isChecked();
        boolean reports = ((CompoundButton) root.findViewById(R.id.switch_search_reports)).isChecked();
        // Only waves and tides have their own setters on the view model; reports reaches it only
        // through the filter state.
        fragment.viewModel.setWaveFilter(waves);
        fragment.viewModel.setTidesFilter(tides);
        fragment.viewModel.getSpotFilterState().onNext(new SpotFilter(waves, tides, reports));
    }

    /** A new box result or filter: the filter in force, which handleSpotFilterChanged applies. */
    public static SpotFilter combineSearchResult(Unit boxResult, SpotFilter spotFilter) {
        // The Unit only marks that a box result came and carries nothing.
        return spotFilter;
    }

    /** Sets the switches to the filter and shows the results and the map's spots through it. */
    public static void handleSpotFilterChanged(FragmentSearch fragment, View view, SpotFilter spotFilter) {
        ((CompoundButton) view.findViewById(R.id.switch_search_waves)).setChecked(spotFilter.isWavesFiltered());
        ((CompoundButton) view.findViewById(R.id.switch_search_tides)).setChecked(spotFilter.isTidesFiltered());
        ((CompoundButton) view.findViewById(R.id.switch_search_reports)).setChecked(spotFilter.isReportsFiltered());
        // setChecked above does not fire the switches' click listeners, so it does not loop back
        // into onPanelClick. The list is refreshed only while it is shown with a result.
        if (fragment.viewModel.getSearchMode() == SearchMode.LIST && fragment.viewModel.getAutoCompleteResult() != null) {
            fragment.showResults();
            // Rows that come back above the first one would stay out of sight.
            fragment.resultList.scrollToPosition(0);
        }
        // This does nothing until both a map and a box result exist.
        fragment.showBoxResult(spotFilter);
    }

    /** The chosen map type once the map has come; NONE before. */
    public static GoogleMapType combineMapType(GoogleMapType mapType, Boolean mapReady) {
        // For example, HYBRID chosen while the map loads gives NONE, then HYBRID once mapReady
        // turns true.
        return mapReady ? mapType : GoogleMapType.NONE;
    }

    /** Publishes whether location is usable; with tryAcquisition, asks for a fix or tells it is off. */
    public static void onLocationSettingsSuccess(FragmentSearch fragment, boolean tryAcquisition, LocationSettingsResponse response) {
        // Missing location states give an empty Optional, which mergeLocation treats as usable.
        Boolean usable = response.getLocationSettingsStates() != null ? response.getLocationSettingsStates().isLocationUsable() : null;
        fragment.locationUsable.onNext(new Optional<>(usable));
        BaseActivity activity = fragment.getHostActivity();
        // An unknown state (null) shows no warning and asks for no fix.
        if (tryAcquisition && Boolean.FALSE.equals(usable) && activity != null) {
            activity.showActionSnackbarOnUiThread(fragment.getString(R.string.error_no_location_message), fragment.getString(R.string.generic_settings), 0,
                    button -> activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        }
        // Only a known usable state leads on to the last-location request.
        if (tryAcquisition && Boolean.TRUE.equals(usable)) {
            fragment.requestLastLocation();
        }
    }

    /** The last known location (none on a new device); a current one is asked for after it. */
    public static void onLocationSuccess(FragmentSearch fragment, Location location) {
        // getLastLocation can answer null. A current fix is asked for either way, so the map can
        // move twice, first to the older fix.
        if (location != null) {
            fragment.locations.onNext(location);
        }
        fragment.requestCurrentLocation();
    }

    public static void onLocationUpdate(FragmentSearch fragment, Location location) {
        // getCurrentLocation can also answer null when it finds no fix, and then nothing moves.
        if (location != null) {
            fragment.locations.onNext(location);
        }
    }

    /** A fix counts unless the last settings check found location off (no answer counts as on). */
    public static Optional<Location> mergeLocation(Location location, Optional<Boolean> usable) {
        // For example, Optional(false) gives an empty Optional whatever the fix, while
        // Optional(true) or Optional(null) passes the fix on.
        return new Optional<>(Boolean.FALSE.equals(usable.getValue()) ? null : location);
    }
}
