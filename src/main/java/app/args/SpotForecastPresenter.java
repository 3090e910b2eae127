package app.args;

import android.content.Context;
import android.view.View;

import app.ads.AdManager;
import app.api.RegionRepository;
import app.forecast.AppOpenCounter;
import app.forecast.AuthorizationService;
import app.preferences.PreferenceStore;

import com.galtevia.data.Spot;

import java.util.List;
import java.util.Map;

/**
 * Every field is set once in the constructor; spot is accepted but never stored.
 */
public final class SpotForecastPresenter implements ForecastItemsListener {

    private final PreferenceStore preferences;
    private final AdManager adManager;
    private final AppOpenCounter appOpenCounter;
    private final RegionRepository bannerDao;
    private final AuthorizationService authService;

    public SpotForecastPresenter(
            PreferenceStore preferenceStore,
            AdManager adManager,
            AppOpenCounter appOpenCounter,
            Spot spot,
            RegionRepository bannerDao,
            AuthorizationService authorizationService) {
        aa.l_2.e(preferenceStore, "preferences");
        aa.l_2.e(appOpenCounter, "appOpenCountService");
        // spot goes through the same call as the other arguments even though it is not kept.
        aa.l_2.e(spot, "spot");
        aa.l_2.e(bannerDao, "bannerDAO");
        aa.l_2.e(authorizationService, "authorizationService");
        this.preferences = preferenceStore;
        this.adManager = adManager;
        this.appOpenCounter = appOpenCounter;
        this.bannerDao = bannerDao;
        this.authService = authorizationService;
    }

    @Override
    public void onForecastItemsChanged(List<ForecastListAdapter.ListItem> list) {
        // The list is only passed on; the presenter keeps no item state.
        aa.l_2.e(list, "forecastListItems");
    }

    /**
     * The returned value is built without using context.
     */
    public t8.l_2<Map<Integer, View>> loadViewMap(Context context) {
        aa.l_2.e(context, "context");
        t8.l_2 result = t8.l_2.l(p9.c0_2.d());
        aa.l_2.d(result, "just(mapOf())");
        return result;
    }
}
