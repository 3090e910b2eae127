/*
 * ForecastItemsListener implementation that holds preference, lifecycle, app-open counter, region
 * and authorization collaborators. Its item callback only checks that the list is non-null.
 * loadViewMap returns a Single that emits an empty Integer-to-View map for any non-null context.
 */
package app.args;

import android.content.Context;
import android.view.View;

import app.lifecycle.LifecycleHelper;
import app.api.RegionRepository;
import app.forecast.AppOpenCounter;
import app.forecast.AuthorizationService;
import app.preferences.PreferenceStore;

import com.galtevia.data.Spot;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SpotForecastPresenter implements ForecastItemsListener {

    private final PreferenceStore preferences;
    private final LifecycleHelper adManager;
    private final AppOpenCounter appOpenCounter;
    private final RegionRepository bannerDao;
    private final AuthorizationService authService;

    public SpotForecastPresenter(
            PreferenceStore preferenceStore,
            LifecycleHelper adManager,
            AppOpenCounter appOpenCounter,
            Spot spot,
            RegionRepository bannerDao,
            AuthorizationService authorizationService) {
        // Every argument except adManager passes through checkNotNullParameter, which throws when
        // the value is null; the error message uses the quoted string as the parameter name.
        Intrinsics.checkNotNullParameter(preferenceStore, "preferences");
        Intrinsics.checkNotNullParameter(appOpenCounter, "appOpenCountService");
        Intrinsics.checkNotNullParameter(spot, "spot");
        Intrinsics.checkNotNullParameter(bannerDao, "bannerDAO");
        Intrinsics.checkNotNullParameter(authorizationService, "authorizationService");
        this.preferences = preferenceStore;
        this.adManager = adManager;
        this.appOpenCounter = appOpenCounter;
        this.bannerDao = bannerDao;
        this.authService = authorizationService;
    }

    @Override
    public void onForecastItemsChanged(List<ForecastListAdapter.ListItem> list) {
        Intrinsics.checkNotNullParameter(list, "forecastListItems");
    }

    /**
     * Single.just wraps a map that already exists, so each subscriber receives the same empty map
     * at once, with no deferred work.
     */
    public Single<Map<Integer, View>> loadViewMap(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Single result = Single.just(MapsKt.emptyMap());
        // Confirms the built Single is not null before it is returned under the declared non-null
        // type.
        Intrinsics.checkNotNullExpressionValue(result, "just(mapOf())");
        return result;
    }
}
