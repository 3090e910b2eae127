/*
 * Builds the network-facing services of the app. provideSettings creates the one HttpQuery built
 * here, an ApiClient configured from resources, preferences and system services. All other methods
 * except provideSessionStore take that HttpQuery and wrap it in one concrete repository or API
 * class, returned under its interface type. provideSessionStore instead builds a
 * ForecastModelStore on the DatabaseHelper, and provideForecastSource combines that store type
 * with the HttpQuery. The module has no fields, and each method constructs a new object per call.
 */
package app.di2;

import android.content.Context;
import android.net.ConnectivityManager;

import app.api.AlertConfigApi;
import app.api.AlertConfigService;
import app.api.AnnouncementApi;
import app.api.AnnouncementSource;
import api.ApiClient;
import app.api.CurrentConditionsApiImpl;
import app.api.CurrentConditionsSource;
import app.api.DeviceTokenApiImpl;
import app.api.FirebaseTokenProvider;
import app.api.ForecastMapMetadataSource;
import app.api.ForecastMetadataRepository;
import app.api.ForecastRepository;
import app.api.ForecastSource;
import app.api.GeolocationRepository;
import app.api.GooglePlayPurchaseValidator;
import app.api.HttpQuery;
import app.api.MapReportApi;
import app.api.MapReportRepository;
import app.api.NearbyTideStationApi;
import app.api.PastReportsApi;
import app.api.PastReportsRepository;
import app.api.PositionSource;
import app.api.PurchaseValidationApi;
import app.api.SearchApi;
import app.api.SearchApiImpl;
import app.api.SpotHttpRepository;
import app.api.SpotRepository;
import app.api.SpotService;
import app.api.SubscriptionService;
import app.api.TideApi;
import app.api.TideDataClient;
import app.api.TideStationRepository;
import app.api.UnitRepository;
import app.api.UserApi;
import app.api.UserRepository;
import app.api.WebcamRepository;
import app.api.WebcamSource;
import app.api.WindAlertRepository;
import app.api.WindAlertSource;
import storage.DatabaseHelper;
import app.preferences.PreferenceStore;
import services.DatabaseForecastModelStore;
import app.forecast.ForecastModelStore;
import sync.FavoritesSync;
import sync.SettingsSync;
import sync.SyncRepository;
import app.util.AppVersion;
import app.util.TamperDetector;

import com.galtevia.R;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.SettingsSyncData;

import java.util.List;
import okhttp3.Cache;
import schedulers.Schedulers;

public class AppModule {
  public AlertConfigService provideAlertConfigService(HttpQuery httpApi) {
    return new AlertConfigApi(httpApi);
  }

  AnnouncementSource provideAnnouncementSource(HttpQuery httpApi) {
    return new AnnouncementApi(httpApi);
  }

  UnitRepository provideUnitRepository(HttpQuery httpApi) {
    return new SpotHttpRepository(httpApi);
  }

  CurrentConditionsSource provideCurrentConditionsSource(HttpQuery httpApi) {
    return new CurrentConditionsApiImpl(httpApi);
  }

  public SubscriptionService provideSubscriptionService(HttpQuery httpApi) {
    return new DeviceTokenApiImpl(httpApi);
  }

  SyncRepository<List<String>> provideSyncList(HttpQuery httpApi) {
    return new FavoritesSync(httpApi);
  }

  ForecastSource provideForecastSource(HttpQuery httpApi,
                                       ForecastModelStore persistenceHandler) {
    return new ForecastRepository(httpApi, persistenceHandler);
  }

  ForecastMapMetadataSource provideForecastMapMetadataSource(HttpQuery httpApi) {
    return new ForecastMetadataRepository(httpApi);
  }

  PositionSource providePositionSource(HttpQuery httpApi) {
    return new GeolocationRepository(httpApi);
  }

  /**
   * Builds the ApiClient that the other methods here wrap. Every input is read once at this call,
   * so a later change to the base URL preference or to the pro flag only reaches an ApiClient
   * built by a later call.
   */
  public HttpQuery provideSettings(Context context,
                                   PreferenceStore preferenceStore,
                                   Cache cache) {
    String apiKey;

    // The pro flag picks which of two string resources becomes apiKey; both branches read a
    // resource, so apiKey is always assigned.
    if (GalteviaApplication.Companion.isPro()) {
      apiKey = context.getResources()
          .getString(R.string.app_name_pro_immutable);
    } else {
      apiKey = context.getResources()
          .getString(R.string.app_name_free_immutable);
    }

    String baseUrl = preferenceStore.getApiBaseUrl();

    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    AppVersion version = new AppVersion("3.27.0");

    // A null signing hash becomes an empty string, so ApiClient always receives a non-null
    // signature argument.
    String androidId = TamperDetector.getSigningHash(context);
    String signature = androidId == null ? "" : androidId;

    // A new FirebaseTokenProvider is created for each ApiClient, so clients built by separate
    // calls never share one, while the cache and connectivity manager come from the caller's
    // arguments.
    return new ApiClient(
        apiKey,
        version.toVersionString(),
        signature,
        baseUrl,
        new FirebaseTokenProvider(),
        cache,
        cm,
        Schedulers.io());
  }

  /**
   * Returns app.api.MapReportRepository; ServiceModule.provideApiService wraps this MapReportApi
   * in a different class with the same simple name from app.forecast.
   */
  MapReportApi provideMapReportApi(HttpQuery httpApi) {
    return new MapReportRepository(httpApi);
  }

  PastReportsApi providePastReportsApi(HttpQuery httpApi) {
    return new PastReportsRepository(httpApi);
  }

  SearchApi provideSearchApi(HttpQuery httpApi) {
    return new SearchApiImpl(httpApi);
  }

  SyncRepository<SettingsSyncData> provideSettingsSync(HttpQuery httpApi) {
    return new SettingsSync(httpApi);
  }

  SpotService provideSpotService(HttpQuery httpApi) {
    return new SpotRepository(httpApi);
  }

  ForecastModelStore provideSessionStore(DatabaseHelper databaseManager) {
    return new DatabaseForecastModelStore(databaseManager);
  }

  /**
   * Returns the app.api.PurchaseValidationApi; ServiceModule.provideFavoriteStore turns it into
   * the app.billing interface of the same name through CachedPurchaseValidator.
   */
  public PurchaseValidationApi providePurchaseValidationApi(HttpQuery httpApi) {
    return new GooglePlayPurchaseValidator(httpApi);
  }

  TideApi provideTideApi(HttpQuery httpApi) {
    return new TideDataClient(httpApi);
  }

  NearbyTideStationApi provideNearbyTideStationApi(HttpQuery httpApi) {
    return new TideStationRepository(httpApi);
  }

  public UserApi provideUserApi(HttpQuery httpApi) {
    return new UserRepository(httpApi);
  }

  WebcamSource provideWebcamSource(HttpQuery httpApi) {
    return new WebcamRepository(httpApi);
  }

  /**
   * app.api.WindAlertRepository here is a different class from the
   * app.forecast.WindAlertRepository that ServiceModule.provideMessageHandler builds on top of
   * this WindAlertSource.
   */
  WindAlertSource provideWindAlertSource(HttpQuery httpApi) {
    return new WindAlertRepository(httpApi);
  }
}
