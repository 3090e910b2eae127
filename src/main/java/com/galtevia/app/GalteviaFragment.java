/*
 * Gives subclasses injected services, resettable containers and access to the host. Every @Inject
 * field stays null until c runs the application component's inject, so each getter returns null
 * before that. Each of the four containers is reset through a() in exactly one of d0, f0, h0 and
 * k0. Host access comes in a lenient form, getHost, which returns null when j() isn't a
 * PurchaseHost, and a strict form, requireHost, which casts v0() and throws. Titles given to
 * setTitle are kept so a(boolean) can send them again.
 */
package com.galtevia.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import core.common.base.PastReportsService;
import core.common.base.UserStore;
import core.common.base.ViewModelHost;
import core.common.prefs.Preferences;
import core.common.service.AdStore;
import core.common.service.AnalyticsTracker;
import core.common.service.DataStore;
import core.common.service.FavoriteService;
import core.common.service.FeatureStore;
import core.common.service.ForecastStore;
import core.common.service.ImageStore;
import core.common.service.ListState;
import core.common.service.LocationStore;
import core.common.service.MapState;
import core.common.service.PastReportsStore;
import core.common.service.PhotoStore;
import core.common.service.ProductStore;
import core.common.service.ReportStore;
import core.common.service.ResourceProvider;
import core.common.service.SessionStore;
import core.common.service.UnitStore;
import core.common.service.spot.SpotLoader;

import javax.inject.Inject;

/**
 * Base class for the app's fragments. Provides dependency injection, disposables cleared at
 * lifecycle events and convenience getters for injected services, the host activity
 * ({@link PurchaseHost}) and the {@link GalteviaApplication}.
 */

public class GalteviaFragment extends Fragment {

    @Inject
    AnalyticsTracker tracker;
    
    @Inject
    ResourceProvider resourceProvider;

    @Inject
    ViewModelHost viewModelHost;

    @Inject
    Preferences preferences;

    @Inject
    ForecastStore forecastStore;

    @Inject
    UnitStore unitStore;

    @Inject
    LocationStore locationStore;

    @Inject
    DataStore dataStore;

    @Inject
    MapState mapState;

    /**
     * Typed as FavoriteService and exposed through getNavigation.
     */
    @Inject
    FavoriteService navigation;

    /**
     * Declared as PastReportsStore but returned by getSettingsStore as PastReportsService.
     */
    @Inject
    PastReportsStore settingsStore;

    @Inject
    SessionStore sessionStore;

    @Inject
    UserStore userStore;

    @Inject
    ReportStore reportStore;

    @Inject
    ImageStore imageStore;

    @Inject
    PhotoStore photoStore;

    @Inject
    ProductStore productStore;

    @Inject
    ListState listState;

    @Inject
    AdStore adStore;

    /**
     * One of two separately injected SpotLoader fields: getCurrentSpot returns this one and
     * getCurrentSpotLoader returns currentSpot.
     */
    @Inject
    SpotLoader spotStore;

    @Inject
    FeatureStore featureStore;

    @Inject
    SpotLoader currentSpot;

    /**
     * Last title passed to setTitle; null until it is first called.
     */
    private String pendingTitle;

    /**
     * Reset through a() in h0(). The other containers are reset in f0() (stop), d0() (destroyView)
     * and k0() (destroy). All four are final, so subclasses always see the same instance across
     * resets.
     */
    protected final h.b.r.a pauseDisposables = new h.b.r.a();

    protected final h.b.r.a destroyDisposables = new h.b.r.a();

    protected final h.b.r.a destroyViewDisposables = new h.b.r.a();

    protected final h.b.r.a stopDisposables = new h.b.r.a();

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // Fills every @Inject field above; this must run before any getter returns a usable value.
        requireApplication().getAppComponent().inject(this);
    }

    @Override
    public void d0() {
        super.d0();
        destroyViewDisposables.a();
    }

    @Override
    public void f0() {
        super.f0();
        stopDisposables.a();
    }

    @Override
    public void h0() {
        super.h0();
        pauseDisposables.a();
    }

    @Override
    public void k0() {
        super.k0();
        destroyDisposables.a();
    }

    public void setTitle(String title) {
        pendingTitle = title;
        // The title is saved before requireHost is called, so it is kept even when the cast throws
        // because v0() isn't a PurchaseHost.
        requireHost().setScreenTitle(title);
    }

    public void applyPreference(AdStore.Setting preference,
            boolean value) {
        // Does nothing when there is no PurchaseHost host.
        PurchaseHost host = getHost();
        if (host != null) {
            host.getSettingsHandler().apply(preference, value);
        }
    }

    public PurchaseHost requireHost() {
        return (PurchaseHost) v0();
    }

    @Override
    public void a(boolean menuVisible) {
        super.a(menuVisible);
        PurchaseHost host = getHost();
        // The saved title is resent only when menuVisible is false, a title was set and a host is
        // present.
        if (!menuVisible && pendingTitle != null && host != null) {
            host.setScreenTitle(pendingTitle);
        }
    }

    protected void refreshMenu() {
        // getHost is evaluated twice, and each call reads j() again.
        if (getHost() != null) {
            getHost().invalidateOptionsMenu();
        }
    }

    public PurchaseHost getHost() {
        final androidx.fragment.app.b activity = j();
        // instanceof is false for null, so a missing activity also yields null.
        if (activity instanceof PurchaseHost) {
            return (PurchaseHost) activity;
        }
        return null;
    }

    /**
     * The cast throws ClassCastException if the application is not a GalteviaApplication.
     */
    protected GalteviaApplication requireApplication() {
        return (GalteviaApplication) v0().getApplication();
    }

    /**
     * Returns the analytics tracker; viewModelHost is returned by getViewModel.
     */
    public AnalyticsTracker getViewModelHost() {
        return tracker;
    }

    protected ViewModelHost getViewModel() {
        return viewModelHost;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    /**
     * Returns imageStore.
     */
    public ImageStore getSessionStore() {
        return imageStore;
    }

    protected ForecastStore getForecastStore() {
        return forecastStore;
    }

    protected UserStore getUserStore() {
        return userStore;
    }

    protected MapState getMapState() {
        return mapState;
    }

    /**
     * Returns sessionStore.
     */
    protected SessionStore getAnnouncementStore() {
        return sessionStore;
    }

    public FavoriteService getNavigation() {
        return navigation;
    }

    protected PastReportsService getSettingsStore() {
        return settingsStore;
    }

    protected AdStore getAdStore() {
        return adStore;
    }

    protected PhotoStore getPhotoStore() {
        return photoStore;
    }

    protected ListState getListState() {
        return listState;
    }

    protected ProductStore getProductStore() {
        return productStore;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    /**
     * Returns currentSpot, while getCurrentSpot returns spotStore.
     */
    protected SpotLoader getCurrentSpotLoader() {
        return currentSpot;
    }

    public SpotLoader getCurrentSpot() {
        return spotStore;
    }

    public UnitStore getUnitStore() {
        return unitStore;
    }

    public LocationStore getLocationStore() {
        return locationStore;
    }

    protected FeatureStore getFeatureStore() {
        return featureStore;
    }
}
