/*
 * Shows a list of favorite spots and, for a chosen spot, a forecast fragment, in either a one-pane
 * or a two-pane layout. A spot comes from a list selection or from intent extras and reaches
 * showForecast, which replaces the forecast fragment and pushes a named back stack entry. A back
 * stack listener then calls updateVisibleFragments, which shows, hides or removes the fragments
 * and adjusts the app bar and search button. Alongside this it loads announcements after an update
 * or on list refresh, shows popup ads in unpaid builds, and in paid builds runs a license check
 * whose callback turns the result into the managed dialogs 100 and 101.
 */
package com.galtevia.favorites;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galtevia.R;
import com.galtevia.announcement.AnnouncementDialog;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.app.GalteviaActivity;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.appstart.AppStartTracker.AppStartState;
import com.galtevia.common.AnnouncementCallback;
import com.galtevia.common.ConnectivityUtils;
import com.galtevia.display.DisplayUtils;
import com.galtevia.data.Announcement;
import com.galtevia.data.CurrentConditionSpot;
import com.galtevia.data.Spot;
import com.galtevia.forecast.ForecastFragment;
import com.galtevia.forecast.ForecastFragment.ForecastPageType;
import com.galtevia.help.ActivitySplash;
import com.galtevia.licensing.LicenseChecker;
import com.galtevia.licensing.LicenseSettings;

public class ActivityFavorites
        extends GalteviaActivity
        implements FragmentFavorites.SpotSelectionListener {

    private AnnouncementLoader announcementLoader;
    private AnnouncementCallback<Announcement> announcementListener;
    /**
     * Set to true only when an announcement result arrives. It is saved and restored across
     * recreation, and once true it stops loadAnnouncement from starting any further loader.
     */
    boolean announcementShown;

    private LicenseChecker licenseChecker;

    private View favoritesList;
    private FloatingActionButton searchButton;
    /**
     * Read from a resource in onCreate. When true the list and forecast are visible side by side,
     * so the hide/show of the list fragment, the search button and the app bar elevation changes
     * are skipped.
     */
    private boolean twoPane;

    /**
     * Called with the launch intent from onCreate and with each new intent from onNewIntent. A
     * null intent does nothing, and an intent without a spot extra only re-syncs fragment
     * visibility.
     */
    private void handleIntent(Intent intent) {

        if (intent != null) {
            Spot spot =
                    (Spot) intent.getSerializableExtra("com.galtevia.spot");

            ForecastPageType forecastPage =
                    (ForecastPageType) intent.getSerializableExtra("com.galtevia.forecastPage");

            // Defaults to -1, which showForecast reads as no day given.
            int dayOfYear =
                    (int) intent.getIntExtra("com.galtevia.dayOfYear",
                            -1);

            // remove the handled extras so they are not handled again
            intent.removeExtra("com.galtevia.spot");
            intent.removeExtra("com.galtevia.dayOfYear");

            // Syncs the fragments to the current back stack before any forecast is added; false
            // means the list is not reloaded here.
            updateVisibleFragments(false);
            if (spot != null) {
                // A missing page type becomes NOTGIVEN, so showForecast's same-spot check can skip
                // rebuilding the forecast.
                showForecast(spot,
                        forecastPage == null ? ForecastPageType.NOTGIVEN : forecastPage,
                        dayOfYear);
            }
        }
    }

    /**
     * Marks the spot as selected in the list, may show an ad, and replaces the forecast fragment
     * unless that spot's forecast is already visible and neither page nor day is given. For
     * example, tapping the shown spot again with NOTGIVEN and -1 changes only the selection and
     * the ad.
     */
    private void showForecast(Spot s, ForecastPageType pageType, int dayOfYear) {
        prepareSpotChange();

        FragmentManager fm = getSupportFragmentManager();

        // In one pane the forecast sits directly under the app bar, so its elevation drops to 0;
        // updateVisibleFragments restores 4dp once the back stack is empty.
        if (!twoPane)
            ViewCompat.setElevation(getAppBarView(), 0f);

        FragmentFavorites favoritesFragment =
                (FragmentFavorites) fm.findFragmentById(R.id.favorites_list);

        if (favoritesFragment != null) {
            favoritesFragment.setSelectedSpot(new CurrentConditionSpot(s));
        }

        maybeShowAd(s);

        // Read before the commit: an entry is pushed only when the stack is empty, so moving from
        // one forecast to another replaces the fragment without stacking, and one Up or back press
        // returns to the list.
        boolean addBackStack = fm.getBackStackEntryCount() == 0;

        ForecastFragment forecastFragment =
                (ForecastFragment) fm
                        .findFragmentByTag("fragment_forecast");

        // do nothing if the forecast of this spot is already visible and
        // neither pageType nor dayOfYear is given
        if (forecastFragment == null
                || forecastFragment.getSpot() == null
                || forecastFragment.isHidden()
                || !(forecastFragment.getSpot().equals(s)
                && pageType == ForecastPageType.NOTGIVEN && dayOfYear == -1)) {

            forecastFragment = ForecastFragment.newInstance(s, pageType, dayOfYear);

            FragmentTransaction ft = fm.beginTransaction();

            ft.replace(R.id.favorites_forecast, forecastFragment,
                    "fragment_forecast");
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            // In one pane the list is hidden and the forecast shown in the same transaction; in
            // two panes both stay visible.
            if (!twoPane) {
                if (favoritesFragment != null)
                    ft.hide(favoritesFragment);
                ft.show(forecastFragment);
            }

            // updateVisibleFragments compares the top entry's name with this exact string to
            // detect forecast mode, so both must match.
            if (addBackStack) {
                ft.addToBackStack("com.galtevia.FAVORITE_BACKSTACK");
                setHomeAsUpEnabled(true);
            }
            ft.commit();

            if (adManager != null) {
                adManager.trackSpotView(this, s);
            }

        }

    }

    private void maybeShowAd(Spot s) {
        // show an ad only after more than four launches, in the unpaid
        // version and with a network connection
        long currentDay = System.currentTimeMillis();

        if (getAppSettings().getLaunchCount() > 4
                && !GalteviaApplication.paidVersion
                && (ConnectivityUtils.isWifiConnected(this) || ConnectivityUtils
                .isMobileConnected(this)) && adManager != null) {
            adManager.showPopupAd((Context) this, s);
        }

    }

    /**
     * True only in unpaid builds whose ad manager reports an available ad; updateVisibleFragments
     * uses it to skip announcements when an ad could appear.
     */
    private boolean shouldShowAds() {
        long currentDay = System.currentTimeMillis();
        return !GalteviaApplication.paidVersion
                && adManager != null
                && adManager.isAdAvailable();
    }

    /**
     * Does nothing once announcementShown is true. Otherwise each call builds a new callback and
     * loader and runs it on the parallel executor with forceRefresh as its argument; the loader is
     * kept so onPause can cancel it.
     */
    private void loadAnnouncement(boolean forceRefresh) {
        if (!announcementShown) {
            announcementListener = new AnnouncementCallback<Announcement>() {
                @Override
                public void onResult(@NonNull Announcement announcement) {
                    announcementShown = true;
                    showAnnouncement(announcement);
                }

                @Override
                public void onComplete() {}

                @Override
                public void onError(@NonNull GalteviaException ex) {}
            };
            announcementLoader =
                    new AnnouncementLoader(announcementListener, getApiClient());
            AsyncTaskCompat.executeParallel(announcementLoader, forceRefresh);
        }
    }

    /**
     * When the activity is not in the foreground nothing is shown, even though the callback has
     * already set announcementShown.
     */
    void showAnnouncement(@NonNull Announcement ann) {
        if (inForeground) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A previous fragment tagged "dialog" is removed in the same transaction so two
            // dialogs do not stack. The pushed "ANNOUNCEMENT_TRANSACTION" entry is neither empty
            // nor the forecast entry, so updateVisibleFragments leaves the layout alone while it
            // is on top.
            Fragment prev = fm.findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack("ANNOUNCEMENT_TRANSACTION");
            AnnouncementDialog d = AnnouncementDialog.newInstance(ann);
            d.show(ft, "dialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the flag so a recreated activity does not load the announcement again.
        if (savedInstanceState != null) {
            announcementShown =
                    savedInstanceState.getBoolean("ANNOUNCEMENT_LOADED");
        }

        twoPane = getResources().getBoolean(R.bool.has_two_panes);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorites);

        setCurrentSpot((Spot) null); // no spot selected

        favoritesList = findViewById(R.id.favorites_list);

        // Check if the application is properly licensed.
        checkLicense();

        FragmentManager fm = getSupportFragmentManager();

        // listen to backstack changes
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // recover ui on backstack changes
                updateVisibleFragments(true);
            }

        });

        // Runs before searchButton is assigned, so the visibility sync here finds it null; the
        // null checks in updateVisibleFragments cover that.
        handleIntent(getIntent());

        searchButton =
                (FloatingActionButton) findViewById(R.id.search_actionbutton);

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityFavorites.this
                        .startActivityByClassName("com.galtevia.searchv2.ActivitySearch", null, null);
            }
        });

    }

    /**
     * Builds the managed dialogs by id: 101 offers a license retry, 100 reports a failed license,
     * 102 is the wind arrow notice. The shared builder serves 100 and 102; 101 uses its own.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Dialog dialog = null;
        switch (id) {
        case 101: // retry license check

            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.license_check_failed_title)
                    .setMessage(R.string.license_check_retry_message)
                    .setPositiveButton(R.string.retry_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Removing the managed dialog makes the next showDialog(101)
                                    // build a fresh one instead of reusing the cached instance,
                                    // then the check runs again.
                                    removeDialog(101);
                                    checkLicense();
                                }
                            })
                    .setNegativeButton(R.string.quit_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    finish();
                                }
                            }).create();
            break;
        case 100: // no license
            builder.setTitle(R.string.license_check_failed_title)
                    .setMessage(getString(R.string.license_check_failed_message))
                    .setNeutralButton(android.R.string.ok, null);

            dialog = builder.create();
            // finish when the dialog is dismissed
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            break;
        case 102: // wind arrows no longer inverted
            builder.setTitle(R.string.windarrowsnolongerinverted_title)
                    .setMessage(R.string.windarrowsnolongerinverted_message)
                    .setNeutralButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0,
                                        int arg1) {
                                    // Removed rather than kept cached, so the notice is not
                                    // restored later.
                                    removeDialog(102);
                                }
                            });

            dialog = builder.create();
            break;

        default:
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // release the license checker
        if (licenseChecker != null)
            licenseChecker.destroy();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {

        case android.R.id.home:
            // Up pops the top back stack entry; the back stack listener then restores the list
            // view.
            getSupportFragmentManager().popBackStack();
            result = true;
            break;
        default:

            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a running loader so its result is not delivered while paused; showAnnouncement
        // also checks inForeground.
        if (announcementLoader != null) {
            announcementLoader.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        if (!twoPane) {
            setActionBarTitle(getString(R.string.favorites_activity_name));
        }

        // The pending flag is cleared before the dialog is shown, so the notice appears only once.
        if (getAppSettings().isWindArrowNoticePending()) {
            getAppSettings().clearWindArrowNotice();
            showDialog(102);
        }

        // check for announcement
        if (getAppStartTracker().getStartState() == AppStartState.FIRST_START_AFTER_UPDATE) {
            loadAnnouncement(true);
        }

        if (!GalteviaApplication.paidVersion) {
            // Checked before registerAppLaunch in this method, and only for an exact count of 19,
            // so the splash opens on that single launch in unpaid builds.
            if (getAppSettings().getLaunchCount() == 19) {
                Intent splashIntent = new Intent(this, ActivitySplash.class);
                startActivity(splashIntent);
            }
        } else {
            // ask the widgets to refresh
            sendBroadcast(new Intent("com.galtevia.DO_WIDGET_REFRESH"));
        }

        getAppSettings().registerAppLaunch();

        // Syncs fragments without reloading the list before super.onResume.
        updateVisibleFragments(false);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the announcement flag across recreation; onCreate reads it back.
        outState.putSerializable("ANNOUNCEMENT_LOADED", announcementShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSpotSelected(Spot spot) {
        showForecast(spot, ForecastPageType.NOTGIVEN, -1);
    }

    /**
     * Picks one of three states from the back stack: empty means list mode (list shown, selection
     * cleared, forecast removed, 4dp elevation, search button shown); a top entry named
     * FAVORITE_BACKSTACK means forecast mode; any other top entry, such as the announcement
     * dialog, changes nothing. The commits allow state loss so they can run after state has been
     * saved.
     */
    @SuppressLint("NewApi")
    void updateVisibleFragments(boolean refreshList) {

        FragmentManager fm = getSupportFragmentManager();

        FragmentFavorites favoritesFragment =
                (FragmentFavorites) fm.findFragmentById(R.id.favorites_list);
        ForecastFragment forecastFragment = (ForecastFragment) fm
                .findFragmentByTag("fragment_forecast");

        int backStackCount = fm.getBackStackEntryCount();

        if (backStackCount == 0) {

            if (!twoPane) {
                ViewCompat.setElevation(getAppBarView(), DisplayUtils.dpToPx(4));

                if (searchButton != null) {
                    searchButton.show();
                }
            }

            setActionBarTitle(getString(R.string.favorites_activity_name));
            setHomeAsUpEnabled(false);

            FragmentTransaction ft = fm.beginTransaction();

            if (favoritesFragment != null) {
                ft.show(favoritesFragment);

                favoritesFragment.setSelectedSpot(null);

                // Only back stack changes pass true, so only then is the list reloaded; an
                // announcement is requested only when no ad is available and Wi-Fi or mobile data
                // is connected.
                if (refreshList) {
                    boolean shouldShowAds = shouldShowAds();
                    favoritesFragment.reload();
                    if (!shouldShowAds && (ConnectivityUtils.isWifiConnected(
                            this) || ConnectivityUtils.isMobileConnected(this))) {
                        loadAnnouncement(false);
                    }

                }
            }

            if (forecastFragment != null) {
                ft.remove(forecastFragment);
            }

            ft.commitAllowingStateLoss();

        } else if ("com.galtevia.FAVORITE_BACKSTACK"
                .equals(fm.getBackStackEntryAt(backStackCount - 1).getName())) {

            if (favoritesFragment != null) {
                favoritesFragment.onForecastShown();
            }

            setHomeAsUpEnabled(true);

            if (!twoPane) {
                ViewCompat.setElevation(getAppBarView(), 0f);

                if (searchButton != null) {
                    searchButton.hide();
                }

                FragmentTransaction ft = fm.beginTransaction();

                if (favoritesFragment != null) {
                    ft.hide(favoritesFragment);
                }
                if (forecastFragment != null) {
                    ft.show(forecastFragment);
                }
                ft.commitAllowingStateLoss();
            } else if (favoritesFragment != null
                    && favoritesFragment.isHidden()) {

                FragmentTransaction ft = fm.beginTransaction();
                ft.show(favoritesFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    @SuppressWarnings("deprecation")
    void showRetryLicenseDialog() {
        // Hides the list first so nothing usable remains behind the license dialog.
        favoritesList.setVisibility(View.GONE);
        showDialog(101);
    }

    @SuppressWarnings("deprecation")
    void showLicenseFailedDialog() {
        favoritesList.setVisibility(View.GONE);
        showDialog(100);
    }

    /**
     * Runs only in paid builds. The checker is created once, reused by the retry dialog, and
     * released in onDestroy.
     */
    void checkLicense() {
        final boolean testMode = GalteviaApplication.isTestMode();

        if (GalteviaApplication.paidVersion) {

            if (licenseChecker == null) {

                licenseChecker = new LicenseChecker(this, new LicenseCallback());
            }
            licenseChecker.checkAccess();

        }

    }

    /**
     * Receives the checker's results; its UI work is posted with runOnUiThread.
     */
    private class LicenseCallback implements com.google.android.vending.licensing.e {
        /**
         * With valid license settings it only records the time of this check on the UI thread.
         * Otherwise it calls b(0), and since 0 is not 29481 that path shows the failed dialog.
         */
        @Override
        public void a(int reason) {

            if (LicenseSettings.getInstance().isValid()) {

                if (!isFinishing()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            getAppSettings().updateLastLicenseCheck();
                        }
                    });
                }
            } else {
                // license is allowed but settings were broken
                b(0);
            }

        }

        /**
         * Does nothing while finishing. Reason 29481 takes the licensed path below; every other
         * value shows the license failed dialog.
         */
        @Override
        public void b(int reason) {

            if (!isFinishing()) {
                final boolean licensed = 29481 == reason;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (licensed) {

                            // Offline means nothing happens. Online, the retry dialog appears only
                            // when the last recorded check is at least 28 days old: a check 30
                            // days ago is at or before the limit and shows the dialog, one 10 days
                            // ago shows nothing.
                            if (ConnectivityUtils
                                    .isConnected(ActivityFavorites.this)) {
                                // test mode is queried but not used
                                if (GalteviaApplication.isTestMode()) {}

                                long lastLicenseCheck =
                                        getAppSettings()
                                                .getLastLicenseCheck();

                                // 28 days
                                long lastValidationLimit =
                                        System.currentTimeMillis()
                                                - 2419200000L;

                                if (lastLicenseCheck <= lastValidationLimit) {
                                    // we are connected to the network but
                                    // could not verify the
                                    // license - show a dialog
                                    showRetryLicenseDialog();
                                }
                            }
                            // not connected to a network - do nothing

                        } else {
                            showLicenseFailedDialog();
                        }
                    }
                });
            }

        }

        /**
         * Logs the code and passes 13368 to b; since that is not 29481, a service error ends in
         * the license failed dialog.
         */
        @Override
        public void c(int errorCode) {
            Log.d("ActivityFavorites", String.format("Licensing service error: %d", errorCode));
            b(13368);
        }
    }
}
