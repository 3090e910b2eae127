/*
 * Hosts a two-page spot search, a list on page 0 and a map on page 1, beneath a switcher that
 * shows either a search field or a title, and three filter switches. Typing, switch changes, the
 * clear button and map moves go to a SearchPresenter built with this activity. Results, location
 * and connection state are forwarded to every SearchFragment recorded in the fragments set.
 * Location comes from the SmartLocation library after a permission check that first runs once both
 * pages are attached. The Google API client's connection callbacks set the flag that gates
 * location searches.
 */
package com.galtevia.searchv2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.CameraPosition;
import com.galtevia.R;
import com.galtevia.app.GalteviaActivity;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.common.ConnectivityUtils;
import com.galtevia.common.view.MapAwareViewPager;
import com.galtevia.data.SpotMarker;
import com.galtevia.data.ZoomBoundingBox;
import com.galtevia.display.DisplayUtils;
import com.galtevia.forecast.ActivityForecast;
import com.galtevia.location.LocationRequestHelper;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Locale;

/**
 * The activity to display locations nearby and search results.
 */
public class ActivitySearch extends GalteviaActivity implements
        GoogleApiClient.ConnectionCallbacks,
        SpotListFragment.Listener, SpotMapFragment.Listener, SearchListener, OnLocationUpdatedListener {

    /**
     * Nothing happens when no view has focus, because there is then no window token to pass to the
     * input method service.
     */
    public static void hideKeyboard(@NonNull Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    EditText searchEditText;
    MapAwareViewPager viewPager;
    private ViewSwitcher switcher;
    FloatingActionButton locationButton;
    private TextView titleView;
    SwitchCompat wavesSwitch;
    SwitchCompat tidesSwitch;
    SwitchCompat reportsSwitch;

    SearchPresenter presenter;
    /**
     * Fragments attached so far, filled by onAttachFragment; being a HashSet, attaching the same
     * instance twice does not grow it. Every fan-out loop in this class walks this set.
     */
    private HashSet<Fragment> fragments;
    private GoogleApiClient apiClient;
    /**
     * Set only by the Google API client callbacks; onSearchSubmitted drops location searches while
     * it is false.
     */
    private boolean connected;

    /** Enlarges the touch area of a view in each direction. */
    private void enlargeTouchArea(final View view) {
        // Posted to the root layout so the hit rectangle is read after layout has placed the view.
        findViewById(R.id.linearlayout_search_activityroot).post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                view.getHitRect(r);
                // Example: at a density of 2, 24 dp is 48 px, so a 100 by 40 px switch gets a 196
                // by 136 px touch area in its parent's coordinates.
                int enlargement = (int) DisplayUtils.dpToPx(24);
                r.top -= enlargement;
                r.bottom += enlargement;
                r.left -= enlargement;
                r.right += enlargement;
                TouchDelegate touchDelegate = new TouchDelegate(r, view);
                // The delegate is installed on the parent, so it applies only when the parent is a
                // View.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * Image levels: 0 when the presenter holds a location, otherwise 1 when location is available
     * and 2 when not. The null check lets this run before onCreate finds the button, which happens
     * when fragments attach during super.onCreate.
     */
    private void updateLocationIcon(boolean gpsAvailable) {
        if (locationButton != null) {
            if (presenter.getLocation() != null) locationButton.setImageLevel(0);
            else {
                if (gpsAvailable) locationButton.setImageLevel(1);
                else locationButton.setImageLevel(2);
            }
        }
    }

    private void requestLocation(boolean forceUpdate) {

        // If either of the two library checks fails, the button shows level 2, a snackbar offers
        // the location settings, and no request is made.
        if (!SmartLocation.with(getApplicationContext()).a().b().a() ||
                !SmartLocation.with(getApplicationContext()).a().b().b()) {
            updateLocationIcon(false);
            showLocationDisabledMessage();
            return;
        }

        // The cached fix goes through onLocationUpdated first, so a usable older location appears
        // at once; a null fix is ignored there.
        Location lastLocation = SmartLocation.with(getApplicationContext()).a().c();

        onLocationUpdated(lastLocation);

        // With no cached fix the age stays at Long.MAX_VALUE and so always counts as stale.
        long locationAge = Long.MAX_VALUE;
        if(lastLocation != null) {
            locationAge = System.currentTimeMillis() - lastLocation.getTime();
        }

        // A new request starts when forced, when there is no fix, when accuracy is worse than 1000
        // m, or when the fix is older than 120000 ms. Example: a 90-second-old fix with 400 m
        // accuracy is kept and no request starts.
        if(forceUpdate || (lastLocation == null) || (lastLocation.getAccuracy() > 1000.0F) ||
                (locationAge > 120000L)) {

            try {
                // This activity is the listener, so each new fix arrives in onLocationUpdated.
                SmartLocation.with(
                        getApplicationContext()).a().config(
                        LocationParams.c).a().start(this);
            } catch (IllegalArgumentException e) {
                // If the library rejects the request, the presenter's location is cleared and the
                // button shows level 2.
                presenter.setLocation((Location) null);
                updateLocationIcon(false);
            }
        }
    }

    private void showLocationDisabledMessage() {
        View rootView = findViewById(R.id.coordinator_layout);

        if(rootView != null) {
            Snackbar snackbar = Snackbar.make(rootView, R.string.error_no_location_message,
                    Snackbar.LENGTH_LONG);

            snackbar.setAction(R.string.menu_settings_title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivitySearch.this.startActivity(intent);
                }
            });

            // The message text is looked up by the snackbar_text id inside the snackbar's own view
            // and coloured white.
            TextView actionTextView =
                    (TextView) snackbar.getView().findViewById(R.id.snackbar_text);

            actionTextView.setTextColor(Color.WHITE);

            snackbar.show();
        }
    }

    /**
     * Pushes the current connected flag to every attached SearchFragment; called when the flag
     * changes and once both pages are attached.
     */
    private void notifyFragmentsConnectionState() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).setConnectionState(connected);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        connected = false;
        notifyFragmentsConnectionState();
    }

    @Override
    public void onLocationUpdated(@Nullable Location location) {
        // Null fixes are skipped, so the presenter, the icon and the fragments keep their previous
        // state.
        if (location!=null) {
            presenter.setLocation(location);
            updateLocationIcon(true);

            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof SearchFragment) {
                    ((SearchFragment) fragment).updateLocation(location);
                }
            }

            // A fix better than 1000 m triggers the same library call that onPause makes; coarser
            // fixes leave it alone.
            if(location.getAccuracy() < 1000.0F) {
                SmartLocation.with(getApplicationContext()).a().d();
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        connected = true;
        // The presenter receives a request helper bound to the client before the fragments hear of
        // the connection.
        presenter.setLocationRequest(new LocationRequestHelper(apiClient));
        notifyFragmentsConnectionState();
    }

    @Override
    public void onMarkerSelected(@NonNull SpotMarker marker) {
        // Stations open the forecast screen directly; any other marker switches the pager to the
        // map page and is marked selected there.
        if (marker.isStation()) {
            openActivity(ActivityForecast.class, marker.createSpot(), null);
        } else {
            viewPager.setCurrentItem(1);
            for (Fragment fragment : fragments) {
                if (fragment instanceof SpotMapFragment) {
                    ((SpotMapFragment) fragment).setSelectedMarker(marker);
                }
            }
        }
    }

    @Override
    public void onMapChanged(@NonNull ZoomBoundingBox zoomBoundingBox,
                             @NonNull CameraPosition cameraPosition, @Nullable SpotMarker marker) {
        presenter.updateMap(zoomBoundingBox, cameraPosition, marker);
    }

    public void showSearchResult(@NonNull SearchResult result) {
        // A result without a spot list is not passed on; otherwise every attached SearchFragment
        // gets the same result object.
        if (result.spots != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof SearchFragment) {
                    ((SearchFragment) fragment).setSearchResult(result);
                }
            }
        }
    }

    public void setFilters(String query, boolean reports, boolean waves, boolean tides) {
        // setText fires the search field's TextWatcher, and setChecked fires a switch's listener
        // whenever the state changes, so applying filters here also reaches the presenter.
        searchEditText.setText(query);
        reportsSwitch.setChecked(reports);
        wavesSwitch.setChecked(waves);
        tidesSwitch.setChecked(tides);
    }

    public void setPage(int page) {
        viewPager.setCurrentItem(page);
    }

    /**
     * Shows the title for the spots around a location.
     * @param locationName Name of the location spots are shown around.
     */
    public void showSpotsAround(String locationName) {
        // The switcher holds the search field and the title; showNext flips to the title only
        // while the field is showing, so repeated calls keep the title.
        if (switcher.getCurrentView() == searchEditText) switcher.showNext();
        titleView.setText(String.format(Locale.getDefault(),
                getString(R.string.search_spots_around), locationName));
    }

    /**
     * Permission is requested only when both coarse and fine are missing; holding either counts as
     * granted. The answer returns to onRequestPermissionsResult under request code 102.
     */
    void checkLocationPermission(boolean force) {
        // check permission and request location
        if (ContextCompat.checkSelfPermission(ActivitySearch.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ActivitySearch.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            updateLocationIcon(false);
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    102);
        } else {
            updateLocationIcon(true);
            // Without force, a location the presenter already has is kept and nothing is
            // requested. Force is passed on so requestLocation asks for a new fix unless its
            // library checks fail.
            if (force || presenter.getLocation() == null) requestLocation(force);
        }
    }

    public void showLocationName(String locationName) {
        if (switcher.getCurrentView() == searchEditText) switcher.showNext();
        titleView.setText(String.format(Locale.getDefault(),
                getString(R.string.search_location), locationName));
    }

    public void disableFilters() {
        wavesSwitch.setEnabled(false);
        tidesSwitch.setEnabled(false);
        reportsSwitch.setEnabled(false);
    }

    public void enableFilters() {
        wavesSwitch.setEnabled(true);
        tidesSwitch.setEnabled(true);
        reportsSwitch.setEnabled(true);
    }

    public void showSearchInput() {
        // Counterpart of showLocationName: flips back to the search field only while the title is
        // showing.
        if (switcher.getCurrentView() == titleView) switcher.showNext();
    }

    @Override
    public void onSearchSubmitted() {
        hideKeyboard(this);
        // The keyboard still hides while disconnected, but the query is then dropped instead of
        // searched.
        if (connected) presenter.searchLocation(searchEditText.getText().toString());
    }

    void notifyFragmentsFiltersEnabled() {
        // Passes the filter state on to each attached SearchFragment; the switches here change
        // only through enableFilters and disableFilters.
        for (Fragment fragment : fragments) {
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).enableFilters();
            }
        }
    }

    void notifyFragmentsFiltersDisabled() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).disableFilters();
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Only reaching exactly two fragments, the list and the map, starts the permission check
        // and sends the connection state, so both pages get the location and the flag.
        fragments.add(fragment);
        if (fragments.size() == 2) {
            checkLocationPermission(false);
            notifyFragmentsConnectionState();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The set and the presenter are built before super.onCreate, because restoring saved
        // fragments there calls onAttachFragment, which uses both.
        fragments = new HashSet<>(2);

        initializeDependencies();
        // The last argument is true only on a fresh start, not when saved state is restored.
        presenter = SearchPresenter.create(this, getDataService(), AndroidSchedulers.mainThread(),
                Schedulers.b(), savedInstanceState == null);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        setSpot(null);
        setEnabledUpNavigation(true);

        locationButton = (FloatingActionButton) findViewById(R.id.actionbutton_search_location);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocationPermission(true);
            }
        });

        viewPager = (MapAwareViewPager) findViewById(R.id.viewpager_search);
        viewPager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The location button is hidden on the list page and shown on the map page.
                if (position == 0) locationButton.setVisibility(View.GONE);
                else locationButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A fresh start opens the map page; after a restore the pager keeps its saved page.
        if (savedInstanceState == null) viewPager.setCurrentItem(1);
        ((TabLayout) findViewById(R.id.tablayout_search)).setupWithViewPager(viewPager);

        reportsSwitch = (SwitchCompat) findViewById(R.id.switch_search_reports);
        reportsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each switch passes its new state together with the current page index to the
                // presenter.
                presenter.setReportsEnabled(isChecked, viewPager.getCurrentItem());
            }
        });
        enlargeTouchArea(reportsSwitch);

        tidesSwitch = (SwitchCompat) findViewById(R.id.switch_search_tides);
        tidesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.setTidesEnabled(isChecked, viewPager.getCurrentItem());
            }
        });
        enlargeTouchArea(tidesSwitch);

        wavesSwitch = (SwitchCompat) findViewById(R.id.switch_search_waves);
        wavesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.setWavesEnabled(isChecked, viewPager.getCurrentItem());
            }
        });
        enlargeTouchArea(wavesSwitch);

        final ImageButton clear = (ImageButton) findViewById(R.id.imagebutton_search_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty search runs at once, without waiting for the text delay. The setText
                // that follows also posts a delayed empty search through the watcher.
                presenter.search("");
                searchEditText.setText("");
                searchEditText.clearFocus();
                showSearchInput();
            }
        });

        searchEditText = (EditText) findViewById(R.id.edittext_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            // Text of the newest change, compared by each delayed check when it fires.
            String lastQuery;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(@Nullable final CharSequence charSequence, int i, int i1,
                                      int i2) {
                if (charSequence == null) return;

                final String query = charSequence.toString();
                lastQuery = charSequence.toString();
                // search only once the text has not changed for 250 ms
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the latest text is searched: typing b, ba, bay within 250 ms posts
                        // three checks, and only the one holding bay still matches lastQuery when
                        // it runs.
                        if (query.equals(lastQuery)) presenter.search(query);
                    }
                }, 250);

                // INVISIBLE keeps the clear button's space in the layout while it is hidden.
                if (charSequence.length() > 0) clear.setVisibility(View.VISIBLE);
                else clear.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(@NonNull TextView textView, int actionId, KeyEvent event) {
                // The keyboard's search action searches at once, bypassing the delay, and consumes
                // the event; other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.search(textView.getText().toString());
                    searchEditText.clearFocus();
                    hideKeyboard(ActivitySearch.this);
                    return true;
                }
                return false;
            }
        });
        switcher = (ViewSwitcher) findViewById(R.id.viewswitcher_search);
        titleView = (TextView) findViewById(R.id.textview_search);
        // getTextSize returns pixels, so the title copies the field's size using the pixel unit.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchEditText.getTextSize());

        presenter.init();
        apiClient = new GoogleApiClient.Builder(this)
                .a(Places.c)
                .addConnectionCallbacks(this).b();


        View rootLayout = findViewById(R.id.linearlayout_search_activityroot);
        // Every non-text view under the root gets a touch listener that hides the keyboard.
        setupUI(rootLayout);

        DisplayUtils.styleView(switcher, DisplayUtils.getStyle(this));
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown runs.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SmartLocation.with(getApplicationContext()).a().d();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // Granted when either coarse or fine was granted; for example coarse granted and
                // fine denied still counts. A fix is requested only if the presenter has none.
                if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                        (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    updateLocationIcon(true);
                    if (presenter.getLocation() == null) requestLocation(true);
                } else updateLocationIcon(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchEditText.clearFocus();
        hideKeyboard(this);
        // Applies the same page rule as onPageSelected to whatever page is current on resume.
        if (viewPager.getCurrentItem() == 0) locationButton.setVisibility(View.GONE);
        else locationButton.setVisibility(View.VISIBLE);
        GalteviaApplication.trackScreen("Search", null, ConnectivityUtils.getConnectionState(this), getSettings().getTrackingAttribute());
    }

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.b();
    }

    @Override
    protected void onStop() {
        apiClient.c();
        super.onStop();
    }

    /**
     * Recursive: this view gets the listener unless it is an EditText, then each child is visited.
     * The listener returns false, so the touch still reaches the view's own handling, but it
     * replaces any touch listener the view already had.
     */
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(ActivitySearch.this);
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Page 0 is the list and page 1 the map; setCurrentItem(1), the location button rule and
     * onMarkerSelected all depend on these indices.
     */
    class SearchPagerAdapter extends FragmentPagerAdapter {
        SearchPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so only positions 0 and 1 are asked for; any other position would get
            // null.
            if (position == 0) return SpotListFragment.newInstance();
            else if (position == 1) return SpotMapFragment.newInstance();
            else return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Captions come from string resources; any other position has no title.
            switch (position) {
                case 0:
                    return getString(R.string.search_list_page_caption);
                case 1:
                    return getString(R.string.search_map_page_caption);
            }
            return null;
        }
    }
}
