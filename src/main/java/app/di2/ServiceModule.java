/*
 * Assembles the app's domain services from network-layer types such as those AppModule builds and
 * from Android storage. Most methods wrap their arguments in one new object, and several open a
 * private SharedPreferences file by a fixed name. provideModeRepository, provideForecastService
 * and provideSessionHandler read the environment from PreferenceStore to choose a mock, a
 * demo-wrapped or a live implementation. HTTP plumbing flows from a Cache through provideOkHttp
 * into the image cache and tile loaders, whose memory budgets scale with the device memory class.
 * The module has no fields; every call builds new objects, except provideNoopScheduler, which
 * returns a shared singleton.
 */
package app.di2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.api.AlertConfigService;
import app.api.AnnouncementSource;
import app.api.RegionRepository;
import app.api.CurrentConditionsSource;
import app.api.ForecastSource;
import app.api.HttpQuery;
import app.api.MapReportApi;
import app.api.PastReportsApi;
import app.api.PurchaseValidationApi;
import app.api.RemoteConfigProvider;
import app.api.SearchApi;
import app.api.SkuApi;
import app.api.SkuRepository;
import app.api.SpotService;
import app.api.SubscriptionService;
import app.api.TideApi;
import app.api.UnitRepository;
import app.api.UserApi;
import app.api.WebcamSource;
import app.api.WindAlertSource;
import app.billing.CachedPurchaseValidator;
import app.billing.PaymentServiceImpl;
import app.billing.PurchaseRepository;
import storage.DatabaseHelper;
import demo.DemoConditionsRepository;
import demo.DemoForecastSource;
import demo.DemoPastReportsService;
import login.LoginPreferences;
import mock.MockConditionsRepository;
import mock.MockForecastRepository;
import mock.MockPastReportsRepository;
import app.preferences.PreferenceStore;
import app.forecast.AccountSignOutService;
import app.forecast.AlertConfigRepository;
import app.forecast.AlertRepositorySource;
import app.forecast.AlertService;
import app.forecast.ApiServiceContract;
import app.forecast.AnnouncementRepository;
import app.forecast.AnnouncementService;
import app.forecast.AnnouncementStore;
import app.forecast.AnnouncementTracker;
import services.ApiAnnouncementSource;
import app.forecast.ApiEndpoint;
import app.forecast.AppOpenCounter;
import app.forecast.AuthorizationService;
import app.forecast.BooleanSettings;
import app.forecast.CachedCurrentConditionsRepository;
import app.forecast.CachedDataTileLoader;
import app.forecast.CachedTileRepository;
import app.forecast.CachingSpotRepository;
import app.forecast.Clock;
import app.forecast.ConsentStore;
import services.Credentials;
import app.forecast.DataTileProvider;
import app.forecast.FeatureAccessChecker;
import app.forecast.DeviceTokenRegistrar;
import app.forecast.DomainMaskCache;
import app.forecast.DomainMaskProvider;
import app.forecast.DomainMaskRepository;
import app.forecast.DomainMaskSource;
import app.forecast.FavoriteSpotsStore;
import app.forecast.FirebaseAnalyticsTracker;
import app.forecast.FirebaseEventLogger;
import app.forecast.FirebaseUserService;
import app.forecast.ForecastMapSource;
import app.forecast.ForecastTileSource;
import app.forecast.ForecastWithTides;
import app.forecast.HintManager;
import app.forecast.LocalHomeSpotStore;
import app.forecast.MapReportRepository;
import app.forecast.MicroAnnouncementRepository;
import app.forecast.PastReportsService;
import app.forecast.AppOpeningCounter;
import app.forecast.PreferenceHintStore;
import app.forecast.RemoteConfigService;
import app.forecast.RepositoryContract;
import app.forecast.RssFeedService;
import app.forecast.RssNewsService;
import app.forecast.SearchRepository;
import app.forecast.ServerClock;
import app.forecast.SettingsContract;
import app.forecast.SpotSource;
import services.StaticCredentials;
import app.forecast.SyncAwareFavoriteService;
import app.forecast.UserSession;
import app.forecast.UserSessionService;
import app.forecast.WebcamInfoSource;
import app.forecast.WidgetFavoriteStore;
import app.forecast.WindAlertForecastApi;
import app.forecast.WindAlertRepository;
import sync.SyncRepository;
import events.EventBus;
import syncservice.FavoriteSyncAdapter;
import syncservice.SettingsSyncAdapter;
import syncservice.SyncService;
import app.util.AppVersion;

import com.google.android.vending.licensing.util.Base64;
import com.google.android.vending.licensing.util.Base64DecoderException;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.SettingsSyncData;

import java.nio.charset.StandardCharsets;
import java.util.List;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import schedulers.Schedulers;
import app.scheduling.AndroidSchedulers;
import java.util.concurrent.TimeUnit;

public class ServiceModule {
  /**
   * Builds a new OkHttpClient around the given HTTP cache; it gives up on a connection after 10
   * seconds and on a silent read after 20. Each call yields a separate client with its own
   * dispatcher and connection pool, so connections are shared only by code that reuses one result.
   */
  private OkHttpClient createHttpClient(Cache client) {
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
        .cache(client)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build();
    // Caps concurrent asynchronous calls for this client at 32, half of OkHttp's default of 64;
    // calls beyond that wait in the dispatcher queue, and the per-host limit keeps its default.
    okHttpClient.dispatcher().setMaxRequests(32);
    return okHttpClient;
  }

  SkuApi provideSkuApi(ConsentStore abTestCache) {
    return new SkuRepository(abTestCache);
  }

  ConsentStore provideTimer() {
    return new RemoteConfigService();
  }

  RepositoryContract provideSearchRepository(SearchApi searchApi) {
    return new SearchRepository(searchApi);
  }

  /**
   * Builds a SyncService that pairs the settings SyncRepository with a SettingsSyncAdapter over
   * the preferences. It also receives the clock, the user session, a private preferences file, an
   * io scheduler for work and the main-thread scheduler.
   */
  EventBus provideSettingsSyncService(SyncRepository<SettingsSyncData> settingsSync,
      Clock clock,
      Context context,
      PreferenceStore settingsManager,
      UserSession userSession) {
    // Renaming this file would leave data saved under the old name behind; the favorites sync uses
    // a different file, so the two services' stored entries stay apart.
    SharedPreferences syncStore = context.getSharedPreferences("settingssynservice", Context.MODE_PRIVATE);
    return new SyncService<>(settingsSync,
            new SettingsSyncAdapter(settingsManager),
            clock,
            syncStore,
            userSession,
            Schedulers.io(),
            AndroidSchedulers.mainThread());
  }

  /**
   * Wraps the network SpotService in a database-backed CachingSpotRepository, returned as the
   * SettingsContract that provideCachedRepository takes.
   */
  SettingsContract provideSyncClient(SpotService spotRepository,
                                     DatabaseHelper databaseHandler) {
    return new CachingSpotRepository(spotRepository, databaseHandler);
  }

  /**
   * Turns the app.api validator into the app.billing.PurchaseValidationApi by combining it with
   * the user session service and the database in CachedPurchaseValidator; provideSessionStore
   * takes the billing type.
   */
  app.billing.PurchaseValidationApi provideFavoriteStore(PurchaseValidationApi validationApi,
                                         UserSessionService userSession, DatabaseHelper databaseWrapper) {
    return new CachedPurchaseValidator(validationApi, userSession, databaseWrapper);
  }

  OkHttpClient provideOkHttp(Cache apiClient) {
    return createHttpClient(apiClient);
  }

  UserSessionService provideLocalStore(UserApi userService,
                                       Context context) {
    return new FirebaseUserService(userService, context);
  }

  app.forecast.WebcamSource provideSyncHandler(
      WebcamSource webcamRepository,
      AuthorizationService authHandler) {
    return new WebcamInfoSource(webcamRepository, authHandler);
  }

  app.forecast.PreferenceStore provideAuthHandler(
      PreferenceStore settingsStore) {
    return new WidgetFavoriteStore(settingsStore);
  }

  /**
   * Builds app.forecast.WindAlertRepository from the network WindAlertSource, the database, and a
   * Clock of the kind provideCacheStore builds as a ServerClock.
   */
  AlertService provideMessageHandler(WindAlertSource repository,
                                     DatabaseHelper databaseWrapper,
                                     Clock timeProvider) {
    return new WindAlertRepository(repository, databaseWrapper, timeProvider);
  }

  AlertConfigService provideCachedRepository(AlertConfigService repository,
                                             SettingsContract cache) {
    return new AlertConfigRepository(repository, cache);
  }

  FirebaseEventLogger provideLocationStore(Context context,
                                           PreferenceStore store) {
    return new FirebaseAnalyticsTracker(context, store);
  }

  /**
   * Two ApiServiceContract clients are placed in an array and handed to AnnouncementRepository
   * together with both preference stores, the app version string, the user session and the
   * authorization service. The counter and consent store feed only AnnouncementService, and the
   * api feeds only ApiAnnouncementSource.
   */
  AnnouncementStore provideSyncService(AnnouncementSource api,
                                       PreferenceStore pref,
                                       app.forecast.PreferenceStore persistence,
                                       AppOpenCounter counter,
                                       UserSession userSession,
                                       AuthorizationService authHandler,
                                       ConsentStore timer) {
    ApiServiceContract[] announcementClients = {
        new AnnouncementService(counter, authHandler, timer),
        new ApiAnnouncementSource(api)
    };
    // This version string comes from its own literal, separate from the one
    // AppModule.provideSettings builds, so both must be edited together to stay equal.
    String appVersion = new AppVersion("3.27.0").toVersionString();
    return new AnnouncementRepository(
        announcementClients, pref, persistence, appVersion, userSession, authHandler);
  }

  Credentials provideCredentials() {
    String decoded = "";
    try {
      decoded = new String(Base64.decode(""), StandardCharsets.UTF_8);
    } catch (Base64DecoderException e) {
      // an undecodable value leaves the secret empty
    }
    return new StaticCredentials("", decoded);
  }

  /**
   * The file name is the package name with appopenprefernces appended and no separator; for a
   * package a.b it is a.bappopenprefernces. Changing it leaves existing data in the old file.
   */
  AppOpenCounter provideAppOpenCounter(Context context) {
    return new AppOpeningCounter(
        context.getSharedPreferences(context.getPackageName() + "appopenprefernces", Context.MODE_PRIVATE));
  }

  /**
   * FeatureAccessChecker is built from the purchase repository, a private authorizationservice
   * preferences file and the pro flag as read at this call.
   */
  AuthorizationService provideAuthorizationService(PurchaseRepository purchaseRepository,
                                                   ConsentStore consentStore,
                                                   PreferenceStore preferenceStore,
                                                   Context context) {
    SharedPreferences authorizationStore =
            context.getSharedPreferences("authorizationservice", Context.MODE_PRIVATE);
    return new FeatureAccessChecker(purchaseRepository,
            authorizationStore,
            GalteviaApplication.Companion.isPro());
  }

  RegionRepository provideConfigSource(ConsentStore consentStore) {
    return new RemoteConfigProvider(consentStore);
  }

  /**
   * Always returns the shared SchedulerFactory.INSTANCE, whose announcement stream is empty, so
   * every caller receives the same object.
   */
  app.forecast.AnnouncementSource provideNoopScheduler(ConsentStore timer,
      UserSession userSession,
      UnitRepository settingsRepository) {
    return SchedulerFactory.INSTANCE;
  }

  Clock provideCacheStore(HttpQuery api) {
    return new ServerClock(api);
  }

  /**
   * TEST gets MockConditionsRepository and uses neither the API nor the database. DEMO wraps the
   * live cached repository in DemoConditionsRepository, and any other value gets the live cached
   * repository. The environment is read once per call; a null environment makes the switch throw
   * NullPointerException.
   */
  ApiEndpoint provideModeRepository(
      PreferenceStore settingsStore,
      CurrentConditionsSource apiRepository,
      DatabaseHelper databaseManager) {
    PreferenceStore.Environment selectedRepository = settingsStore.getEnvironment();
    switch (selectedRepository) {
      case TEST:
        return new MockConditionsRepository();
      case DEMO:
        return new DemoConditionsRepository(new CachedCurrentConditionsRepository(apiRepository,
            databaseManager));
      default:
        return new CachedCurrentConditionsRepository(apiRepository, databaseManager);
    }
  }

  /**
   * Builds a three-layer tile chain: CachedDataTileLoader over the OkHttpClient and the domain
   * mask source, CachedTileRepository over that loader, and DataTileProvider over the repository.
   * Both inner layers receive the same memory class.
   */
  ForecastTileSource provideMemoryCache(
      Cache cache,
      Context context,
      OkHttpClient okHttpClient,
      DomainMaskSource imageCache) {
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // getMemoryClass reports the app's heap limit in megabytes; a device reporting 256 passes 256
    // to both caches, and without an ActivityManager the budget falls back to 64.
    int memoryClassMegabytes =
        activityManager != null ? activityManager.getMemoryClass() : 64;
    CachedDataTileLoader dataRepository =
            new CachedDataTileLoader(
                    okHttpClient,
                    memoryClassMegabytes,
                    imageCache);
    CachedTileRepository dataCache =
        new CachedTileRepository(dataRepository, memoryClassMegabytes);
    return new DataTileProvider(dataCache);
  }

  BooleanSettings provideLoader(Context context,
      DatabaseHelper dbWrapper,
      SubscriptionService subscriptionService,
      UserSessionService userService) {
    return new DeviceTokenRegistrar(context,
        subscriptionService,
        userService,
        GalteviaApplication.Companion.isPro(),
        dbWrapper);
  }

  DomainMaskSource provideImageCache(
      Context context,
      OkHttpClient okHttpClient) {
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Same memory-class lookup and 64 fallback as provideMemoryCache; here the value sizes a
    // DomainMaskCache around a DomainMaskRepository built on the OkHttpClient.
    int memoryClassMegabytes = activityManager != null ? activityManager.getMemoryClass() : 64;
    return new DomainMaskCache(new DomainMaskRepository(okHttpClient), memoryClassMegabytes);
  }

  ForecastMapSource provideCacheWrapper(DomainMaskSource cache) {
    return new DomainMaskProvider(cache);
  }

  /**
   * Wraps the preference-backed FavoriteSpotsStore in SyncAwareFavoriteService with the Clock and
   * Context; provideFavoritesSyncService takes this LocalHomeSpotStore for its adapter.
   */
  LocalHomeSpotStore provideNotifications(PreferenceStore settingsStore,
      Context context,
      Clock timerService) {
    return new SyncAwareFavoriteService(new FavoriteSpotsStore(settingsStore),
        timerService,
        context);
  }

  /**
   * Mirrors provideSettingsSyncService for favorites. It uses the same SyncService class with the
   * favorites repository and a FavoriteSyncAdapter over the spot store, and the same io and
   * main-thread schedulers.
   */
  EventBus provideFavoritesSyncService(SyncRepository<List<String>> favoritesSync,
      Clock timerService,
      Context context,
      UserSession userSession,
      LocalHomeSpotStore spotStore) {

    // Keep this name as written: changing it leaves stored data behind, and it must differ from
    // settingssynservice to keep the two services apart.
    SharedPreferences syncState = context.getSharedPreferences("favoritesyncservice", Context.MODE_PRIVATE);
    return new SyncService<>(favoritesSync,
            new FavoriteSyncAdapter(spotStore),
            timerService,
            syncState,
            userSession,
            Schedulers.io(),
            AndroidSchedulers.mainThread());
  }

  /**
   * Each branch builds a WindAlertForecastApi with the same session, authorization and alert
   * config inputs and differs only in the forecast source. TEST uses MockForecastRepository and
   * never touches the forecast or tide APIs. DEMO wraps the live service in DemoForecastSource,
   * and any other environment returns the live service, which combines forecasts and tides through
   * ForecastWithTides.
   */
  app.forecast.ForecastSource provideForecastService(PreferenceStore settingsStore,
      ForecastSource forecastApi,
      TideApi tideApi, UserSession sessionHandler,
      AuthorizationService authHandler,
      AlertConfigService alertConfigRepository) {
    PreferenceStore.Environment selectedRepository = settingsStore.getEnvironment();
    switch (selectedRepository) {
      case TEST:
        return new WindAlertForecastApi(new MockForecastRepository(),
            sessionHandler,
            authHandler,
            alertConfigRepository);
      case DEMO:
        WindAlertForecastApi originalService = new WindAlertForecastApi(
            new ForecastWithTides(forecastApi, tideApi),
            sessionHandler,
            authHandler,
            alertConfigRepository);
        return new DemoForecastSource(originalService);
      default:
        return new WindAlertForecastApi(new ForecastWithTides(forecastApi, tideApi),
            sessionHandler,
            authHandler,
            alertConfigRepository);
    }
  }

  /**
   * The file name is the package name plus hint, for example a.bhint for package a.b;
   * PreferenceHintStore is given that file, so the name must not change.
   */
  HintManager provideHintStoreRaw(Context context) {
    SharedPreferences hintStorage =
            context.getSharedPreferences(
                    context.getPackageName() + "hint", Context.MODE_PRIVATE);
    return new PreferenceHintStore(hintStorage);
  }

  /**
   * AccountSignOutService combines the user session service, the device token registrar and the
   * purchase repository, and is returned as the UserSession type that the sync services and the
   * forecast service take.
   */
  UserSession provideSyncManager(UserSessionService sessionService,
      BooleanSettings deviceTokenRegistrar,
      PurchaseRepository billingAdapter) {
    return new AccountSignOutService(sessionService,
        deviceTokenRegistrar,
        billingAdapter);
  }

  LoginPreferences provideLoginState(Context context) {
    SharedPreferences store = context.getSharedPreferences("login_state", Context.MODE_PRIVATE);
    return new LoginPreferences(store);
  }

  AlertRepositorySource provideApiService(MapReportApi dataRepository) {
    return new MapReportRepository(dataRepository);
  }

  AnnouncementTracker provideAnnouncementStore(ConsentStore timerService,
                                               Context context) {
    SharedPreferences preferenceStore =
            context.getSharedPreferences("microannouncement", Context.MODE_PRIVATE);
    return new MicroAnnouncementRepository(timerService, preferenceStore);
  }

  /**
   * The address is plain concatenation: a base URL ending in a slash gets news/rss as its last two
   * path segments, while a base without one has news/rss joined onto its last segment.
   */
  RssFeedService provideSimpleStore(Context context, PreferenceStore settingsStore) {
    // The news feed is served by the API server the app is set to.
    return new RssNewsService(context, settingsStore.getApiBaseUrl() + "news/rss");
  }

  /**
   * TEST returns MockPastReportsRepository without the API, DEMO wraps the live PastReportsService
   * in DemoPastReportsService, and any other environment gets PastReportsService directly; a null
   * environment makes the switch throw.
   */
  SpotSource provideSessionHandler(PreferenceStore settingsStore,
                                   PastReportsApi pastReportsApi) {
    PreferenceStore.Environment selectedRepository = settingsStore.getEnvironment();

    switch (selectedRepository) {
      case TEST:
        return new MockPastReportsRepository();
      case DEMO:
        return new DemoPastReportsService(new PastReportsService(pastReportsApi));
      default:
        return new PastReportsService(pastReportsApi);
    }
  }

  /**
   * PaymentServiceImpl's constructor takes the SkuApi before the purchase validator, the reverse
   * of this method's parameter order.
   */
  PurchaseRepository provideSessionStore(
      Context context,
      app.billing.PurchaseValidationApi purchaseApi,
      SkuApi skuService,
      FirebaseEventLogger firebaseService,
      DatabaseHelper db) {
    return new PaymentServiceImpl(context,
            skuService,
            purchaseApi,
            firebaseService,
            db);
  }
}
