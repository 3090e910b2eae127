/*
 * Builds one shared set of providers from six module objects and uses it to fill the dependency
 * fields of the app's activities, fragments, widgets, messaging service and application object. A
 * caller gets a Builder through builder(), supplies the ContextHolder with setDataModule, and
 * calls build(), which creates defaults for the other five modules and constructs the component.
 * The constructor runs initialize once, assigning every provider field in an order where each
 * factory only receives fields that are already set. After that, each inject method passes its
 * argument to a private populate method, which calls get() on the providers it needs and hands the
 * results to static setter classes such as ChartViewBinder or MainChartBinder.
 */
package app.di2;

import android.content.Context;

import account.AccountProviderInjector;

import app.alertconfig.AlertConfigListAdapterBinder;
import app.alertconfig.AlertConfigViewModelFactory;
import app.alertconfig.WindalertInjector;
import app.announcement.AnnouncementDialogFragment;
import app.announcement.FragmentFieldSetters;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import app.args.ForecastFieldInjector;
import app.args.ForecastInfoDialog;
import login.LoginPreferences;
import login.LoginViewModelFactory;
import app.activity.AppFieldBinder;
import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.activity.ChartViewBinder;
import app.activity.MainChartBinder;
import app.billing.PurchaseRepository;
import app.billing.PurchaseValidationApi;
import app.billing.ui.BillingDelegateSetter;
import app.api.AnnouncementSource;
import app.api.NearbyTideStationApi;
import app.api.SearchApi;
import app.api.CurrentConditionsSource;
import app.api.SubscriptionService;
import app.api.HttpQuery;
import app.api.UserApi;
import app.api.ForecastMapMetadataSource;
import app.api.MapReportApi;
import app.api.SpotService;
import app.api.AlertConfigService;
import app.api.PastReportsApi;
import app.api.RegionRepository;
import app.api.TideApi;
import app.api.SkuApi;
import app.api.PositionSource;
import app.api.WindAlertSource;
import app.api.UnitRepository;
import events.EventBus;
import app.forecast.AlertRepositorySource;
import app.forecast.AlertService;
import app.forecast.AnnouncementStore;
import app.forecast.AnnouncementTracker;
import app.forecast.ApiEndpoint;
import app.forecast.AppOpenCounter;
import app.forecast.AuthorizationService;
import app.forecast.BooleanSettings;
import services.Credentials;
import app.forecast.Clock;
import app.forecast.ConsentStore;
import app.forecast.DomainMaskSource;
import app.forecast.FirebaseEventLogger;
import app.forecast.ForecastMapSource;
import app.forecast.ForecastModelStore;
import app.forecast.ForecastSource;
import app.forecast.ForecastTileSource;
import app.forecast.HintManager;
import app.forecast.LocalHomeSpotStore;
import app.forecast.RepositoryContract;
import app.forecast.RssFeedService;
import app.forecast.SettingsContract;
import app.forecast.SpotSource;
import app.forecast.UserSession;
import app.forecast.UserSessionService;
import app.forecast.WebcamSource;
import javax.inject.Provider;
import app.di.DoubleCheckProvider;
import app.di.Preconditions;
import app.login.ActivityLoginFieldSetter;
import app.login.BaseLoginFragment;
import app.login.LoginFragmentSetters;
import app.login.ResetPasswordFieldSetter;
import app.alert.MessagingServiceInjector;
import app.preferences.PreferenceStore;
import app.preferences.PreferenceStoreFactory;
import app.preferences.PreferenceStoreProvider;
import settings.SettingsHelper;
import storage.DatabaseHelper;
import sync.SyncRepository;
import app.webcams.overlay.WebcamsFieldInjector;
import app.webcams.overlay.WebcamsOverlayFragment;
import app.widget.CurrentConditionsWidget;
import app.widget.LargePanelWidget;
import app.widget.PushHelper;
import app.widget.WidgetBinder;
import app.widget.WidgetStateSetters;
import app.widget.WindPreviewWidget;

import com.galtevia.account.ActivityAccount;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.billing.BaseBillingFragment;
import com.galtevia.data.SettingsSyncData;
import com.galtevia.login.ActivityLogin;
import com.galtevia.login.ActivityResetPassword;
import com.galtevia.service.notifications.MessagingService;
import com.galtevia.settings.FragmentSettings;
import com.galtevia.widget.ActivityWidgetConfigure;
import com.galtevia.windalertconfig.FragmentAlertConfigList;
import com.galtevia.windalertconfig.FragmentWindalertConfig;

import java.util.List;

/**
 * Provider fields are written only inside initialize and only read afterwards, so every inject
 * call, for any component type, draws from the same set of providers; the class keeps no per-call
 * state.
 */
public final class AppComponent implements AppInjector {
  /**
   * Root of the graph: built from the ContextHolder alone and passed into twenty of the factories
   * below, so it must be the first field assigned.
   */
  private Provider<Context> context;

  /**
   * The app.preferences PreferenceStore; every populate method in this class binds it into its
   * target, and many factories in initialize take it as an input.
   */
  private Provider<PreferenceStore> preferences;

  /**
   * Cache from the cache module's ProvideHttpCacheFactory; it feeds the HttpQuery factory and is
   * bound into the application as its api client. It has the same type as webClient but comes from
   * a different factory, so swapping the two changes which cache each consumer receives.
   */
  private Provider<Cache> apiClient;

  /**
   * HttpQuery built from context, preferences and apiClient; it is the shared input of the
   * api-layer sources created from the app module below, so it must be assigned before any of
   * them.
   */
  private Provider<HttpQuery> settingsRepository;

  /**
   * Package-qualified because a second AnnouncementSource type, from app.forecast, is held in
   * settingsFactory.
   */
  private Provider<app.api.AnnouncementSource> accountRepository;

  /**
   * Package-qualified to tell it apart from the imported app.preferences PreferenceStore held in
   * preferences; the widget-favorite, widget-unit and push bindings receive this one.
   */
  private Provider<app.forecast.PreferenceStore> notificationFactory;

  private Provider<AppOpenCounter> searchFactory;

  private Provider<UserApi> locationRepository;

  private Provider<UserSessionService> forecastFactory;

  private Provider<DatabaseHelper> databaseHelper;

  private Provider<SubscriptionService> favoriteRepository;

  private Provider<BooleanSettings> profileFactory;

  /**
   * Package-qualified api-layer PurchaseValidationApi; its only consumer is the factory for
   * analyticsTracker, which holds the imported billing type of the same name.
   */
  private Provider<app.api.PurchaseValidationApi> spotRepository;

  private Provider<PurchaseValidationApi> analyticsTracker;

  private Provider<ConsentStore> jsonParser;

  private Provider<SkuApi> sessionRepository;

  private Provider<FirebaseEventLogger> billingFactory;

  /**
   * PurchaseRepository built from context, analyticsTracker, sessionRepository, billingFactory and
   * databaseHelper; UserSession and AuthorizationService are both built on top of it, and
   * activities and the billing fragment also receive it directly.
   */
  private Provider<PurchaseRepository> crashReporter;

  /**
   * UserSession, built from forecastFactory, profileFactory and crashReporter; seven later
   * factories take it as input, which fixes its place in the initialization order.
   */
  private Provider<UserSession> windAlertFactory;

  /**
   * AuthorizationService built from crashReporter, jsonParser, preferences and context; bound into
   * most components and also an input to spotFactory, loginManager and reportFactory.
   */
  private Provider<AuthorizationService> sessionFactory;

  private Provider<AnnouncementStore> spotFactory;

  private Provider<Credentials> chartFactory;

  private Provider<Clock> locationFactory;

  private Provider<UnitRepository> unitRepository;

  private Provider<AnnouncementTracker> measurementFactory;

  private Provider<HintManager> timeFactory;

  /**
   * Sync repository typed for SettingsSyncData; its only consumer is the factory for pushClient.
   */
  private Provider<SyncRepository<SettingsSyncData>> settingsSyncProvider;

  /**
   * One of two EventBus providers: this one comes from SettingsSyncFactory and is bound as the
   * settings sync service, while eventBus comes from a different factory and is bound as the
   * favorite sync service.
   */
  private Provider<EventBus> pushClient;

  private Provider<LocalHomeSpotStore> authManager;

  private Provider<ForecastModelStore> passwordManager;

  /**
   * Package-qualified api-layer ForecastSource, built from HttpQuery and passwordManager; only
   * consumed by loginManager, which holds the app.forecast ForecastSource.
   */
  private Provider<app.api.ForecastSource> forecastRepository;

  private Provider<TideApi> reportRepository;

  /**
   * Plain api-layer AlertConfigService; imageRepository combines it with subscriptionManager, and
   * that combined instance is what the two panel widgets and localeHelper receive.
   */
  private Provider<AlertConfigService> photoRepository;

  private Provider<ForecastSource> loginManager;

  private Provider<SpotService> notificationRepository;

  private Provider<SettingsContract> subscriptionManager;

  private Provider<SearchApi> cacheRepository;

  private Provider<RepositoryContract> alertConfigFactory;

  private Provider<ForecastMapMetadataSource> mapRepository;

  /**
   * Second Cache, from ClientFactory; it starts the chain that leads through webService and
   * forecastListFactory to widgetFactory and forecastMapSource.
   */
  private Provider<Cache> webClient;

  /**
   * OkHttpClient built on webClient; both the domain mask source and the tile source take it.
   */
  private Provider<OkHttpClient> webService;

  private Provider<DomainMaskSource> forecastListFactory;

  private Provider<ForecastTileSource> widgetFactory;

  private Provider<ForecastMapSource> forecastMapSource;

  private Provider<CurrentConditionsSource> configRepository;

  private Provider<ApiEndpoint> favoriteFactory;

  private Provider<PastReportsApi> userRepository;

  private Provider<SpotSource> httpFactory;

  private Provider<WindAlertSource> widgetRepository;

  private Provider<AlertService> mapFactory;

  /**
   * Sync repository over string lists, consumed only by the factory for eventBus.
   */
  private Provider<SyncRepository<List<String>>> stringListProvider;

  /**
   * Second EventBus provider, built from stringListProvider, locationFactory, context,
   * windAlertFactory and authManager; bound as the favorite sync service.
   */
  private Provider<EventBus> eventBus;

  private Provider<MapReportApi> messageRepository;

  private Provider<AlertRepositorySource> configFactory;

  private Provider<RssFeedService> cacheFactory;

  private Provider<PositionSource> tokenRepository;

  /**
   * Package-qualified api-layer WebcamSource; reportFactory combines it with sessionFactory into
   * the app.forecast WebcamSource that components receive.
   */
  private Provider<app.api.WebcamSource> rankingRepository;

  private Provider<WebcamSource> reportFactory;

  private Provider<RegionRepository> regionRepository;

  /**
   * Package-qualified app.forecast AnnouncementSource, bound as the beta campaign service on
   * activities; distinct from the api-layer type in accountRepository.
   */
  private Provider<app.forecast.AnnouncementSource> settingsFactory;

  private Provider<LoginViewModelFactory> rateAppHelper;

  private Provider<LoginPreferences> appRater;

  /**
   * AlertConfigService built from photoRepository and subscriptionManager; the large panel and
   * wind preview widgets and localeHelper use this one rather than photoRepository.
   */
  private Provider<AlertConfigService> imageRepository;

  private Provider<AlertConfigViewModelFactory> localeHelper;

  private Provider<NearbyTideStationApi> videoRepository;

  /**
   * Private so only Builder.build creates instances; parameters come in the order NetworkModule,
   * ServiceModule, CacheModule, ContextHolder, AppModule, PreferenceStoreFactory, and build passes
   * its fields in exactly that order.
   */
  private AppComponent(NetworkModule appModuleParam,
      ServiceModule networkModuleParam, CacheModule storageModuleParam,
      ContextHolder dataModuleParam, AppModule utilModuleParam,
      PreferenceStoreFactory apiModuleParam) {
    // Wiring runs here exactly once per component, so every later inject call reads fields that
    // are already assigned.
    initialize(appModuleParam, networkModuleParam, storageModuleParam, dataModuleParam, utilModuleParam, apiModuleParam);

  }

  /**
   * Activity binding set: the same seventeen ChartViewBinder calls, in the same order with the
   * same providers, open the reset password, widget configure, account and login population
   * methods, so a new activity-level dependency has to be added to all five.
   */
  private BaseActivity populateMainActivity(BaseActivity instance) {
    ChartViewBinder.bindPreferences(instance, preferences.get());
    ChartViewBinder.bindDataService(instance, subscriptionManager.get());
    ChartViewBinder.bindAnnouncementService(instance, spotFactory.get());
    ChartViewBinder.bindBannerDao(instance, regionRepository.get());
    ChartViewBinder.bindWidgetFavoriteService(instance, notificationFactory.get());
    ChartViewBinder.bindAppOpenCountService(instance, searchFactory.get());
    ChartViewBinder.bindFavoriteService(instance, authManager.get());
    ChartViewBinder.bindHintService(instance, timeFactory.get());
    ChartViewBinder.bindPaymentService(instance, crashReporter.get());
    ChartViewBinder.bindAnalyticsService(instance, billingFactory.get());
    ChartViewBinder.bindAuthorizationService(instance, sessionFactory.get());
    ChartViewBinder.bindSessionService(instance, windAlertFactory.get());
    // eventBus and pushClient share the EventBus type; the favorite sync slot takes eventBus and
    // the settings sync slot takes pushClient, and type checking cannot catch a swap since both
    // are Provider<EventBus>.
    ChartViewBinder.bindFavoriteSyncService(instance, eventBus.get());
    ChartViewBinder.bindSettingsSyncService(instance, pushClient.get());
    ChartViewBinder.bindCorrectedDateService(instance, locationFactory.get());
    // settingsFactory is the app.forecast AnnouncementSource, bound here as the beta campaign
    // service, while the announcement slot above takes spotFactory.
    ChartViewBinder.bindBetaCampaignService(instance, settingsFactory.get());
    ChartViewBinder.bindRemoteConfigService(instance, jsonParser.get());
    return instance;
  }

  /**
   * Fragment binding set: these twenty-six MainChartBinder calls are repeated unchanged for the
   * billing, login, base and wind alert config fragments; only the lines after them differ, so a
   * shared fragment dependency must be changed in all five places.
   */
  private FragmentAlertConfigList populateAlertConfigList(
      FragmentAlertConfigList instance) {
    MainChartBinder.bindPreferences(instance, preferences.get());
    MainChartBinder.bindFavoriteService(instance, authManager.get());
    MainChartBinder.bindForecastService(instance, loginManager.get());
    MainChartBinder.bindWidgetFavoriteService(instance, notificationFactory.get());
    MainChartBinder.bindSpotService(instance, subscriptionManager.get());
    MainChartBinder.bindSearchService(instance, alertConfigFactory.get());
    MainChartBinder.bindForecastMapService(instance, mapRepository.get());
    MainChartBinder.bindDataTileService(instance, widgetFactory.get());
    MainChartBinder.bindDomainMaskService(instance, forecastMapSource.get());
    MainChartBinder.bindAnalyticsService(instance, billingFactory.get());
    MainChartBinder.bindSessionService(instance, windAlertFactory.get());
    MainChartBinder.bindAuthorizationService(instance, sessionFactory.get());
    MainChartBinder.bindCurrentConditionsService(instance, favoriteFactory.get());
    MainChartBinder.bindPastReportService(instance, httpFactory.get());
    MainChartBinder.bindWindAlertService(instance, mapFactory.get());
    // Same EventBus split as in the activity set: favorite sync takes eventBus, settings sync
    // takes pushClient.
    MainChartBinder.bindFavoriteSyncService(instance, eventBus.get());
    MainChartBinder.bindSettingsSyncService(instance, pushClient.get());
    MainChartBinder.bindHintService(instance, timeFactory.get());
    MainChartBinder.bindAnnouncementService(instance, spotFactory.get());
    MainChartBinder.bindCorrectedDateService(instance, locationFactory.get());
    MainChartBinder.bindMapReportsService(instance, configFactory.get());
    MainChartBinder.bindRemoteConfigService(instance, jsonParser.get());
    MainChartBinder.bindNewsService(instance, cacheFactory.get());
    MainChartBinder.bindGeoIpApi(instance, tokenRepository.get());
    MainChartBinder.bindWebcamsService(instance, reportFactory.get());
    MainChartBinder.bindMicroAnnouncementDao(instance, measurementFactory.get());
    // The list adapter comes from localeHelper, which is built from imageRepository and
    // windAlertFactory, so the adapter depends on the combined AlertConfigService, not on
    // photoRepository directly.
    AlertConfigListAdapterBinder.setListAdapter(instance, localeHelper.get());
    return instance;
  }

  /**
   * Shared fragment set followed by the billing delegate.
   */
  private BaseBillingFragment populateBillingActivity(
      BaseBillingFragment instance) {
    MainChartBinder.bindPreferences(instance, preferences.get());
    MainChartBinder.bindFavoriteService(instance, authManager.get());
    MainChartBinder.bindForecastService(instance, loginManager.get());
    MainChartBinder.bindWidgetFavoriteService(instance, notificationFactory.get());
    MainChartBinder.bindSpotService(instance, subscriptionManager.get());
    MainChartBinder.bindSearchService(instance, alertConfigFactory.get());
    MainChartBinder.bindForecastMapService(instance, mapRepository.get());
    MainChartBinder.bindDataTileService(instance, widgetFactory.get());
    MainChartBinder.bindDomainMaskService(instance, forecastMapSource.get());
    MainChartBinder.bindAnalyticsService(instance, billingFactory.get());
    MainChartBinder.bindSessionService(instance, windAlertFactory.get());
    MainChartBinder.bindAuthorizationService(instance, sessionFactory.get());
    MainChartBinder.bindCurrentConditionsService(instance, favoriteFactory.get());
    MainChartBinder.bindPastReportService(instance, httpFactory.get());
    MainChartBinder.bindWindAlertService(instance, mapFactory.get());
    MainChartBinder.bindFavoriteSyncService(instance, eventBus.get());
    MainChartBinder.bindSettingsSyncService(instance, pushClient.get());
    MainChartBinder.bindHintService(instance, timeFactory.get());
    MainChartBinder.bindAnnouncementService(instance, spotFactory.get());
    MainChartBinder.bindCorrectedDateService(instance, locationFactory.get());
    MainChartBinder.bindMapReportsService(instance, configFactory.get());
    MainChartBinder.bindRemoteConfigService(instance, jsonParser.get());
    MainChartBinder.bindNewsService(instance, cacheFactory.get());
    MainChartBinder.bindGeoIpApi(instance, tokenRepository.get());
    MainChartBinder.bindWebcamsService(instance, reportFactory.get());
    MainChartBinder.bindMicroAnnouncementDao(instance, measurementFactory.get());
    // The billing delegate is the same PurchaseRepository provider that activities receive as
    // their payment service.
    BillingDelegateSetter.setBillingDelegate(instance, crashReporter.get());
    return instance;
  }

  /**
   * Shared fragment set followed by two login fields.
   */
  private BaseLoginFragment populateSignupFragment(BaseLoginFragment instance) {
    MainChartBinder.bindPreferences(instance, preferences.get());
    MainChartBinder.bindFavoriteService(instance, authManager.get());
    MainChartBinder.bindForecastService(instance, loginManager.get());
    MainChartBinder.bindWidgetFavoriteService(instance, notificationFactory.get());
    MainChartBinder.bindSpotService(instance, subscriptionManager.get());
    MainChartBinder.bindSearchService(instance, alertConfigFactory.get());
    MainChartBinder.bindForecastMapService(instance, mapRepository.get());
    MainChartBinder.bindDataTileService(instance, widgetFactory.get());
    MainChartBinder.bindDomainMaskService(instance, forecastMapSource.get());
    MainChartBinder.bindAnalyticsService(instance, billingFactory.get());
    MainChartBinder.bindSessionService(instance, windAlertFactory.get());
    MainChartBinder.bindAuthorizationService(instance, sessionFactory.get());
    MainChartBinder.bindCurrentConditionsService(instance, favoriteFactory.get());
    MainChartBinder.bindPastReportService(instance, httpFactory.get());
    MainChartBinder.bindWindAlertService(instance, mapFactory.get());
    MainChartBinder.bindFavoriteSyncService(instance, eventBus.get());
    MainChartBinder.bindSettingsSyncService(instance, pushClient.get());
    MainChartBinder.bindHintService(instance, timeFactory.get());
    MainChartBinder.bindAnnouncementService(instance, spotFactory.get());
    MainChartBinder.bindCorrectedDateService(instance, locationFactory.get());
    MainChartBinder.bindMapReportsService(instance, configFactory.get());
    MainChartBinder.bindRemoteConfigService(instance, jsonParser.get());
    MainChartBinder.bindNewsService(instance, cacheFactory.get());
    MainChartBinder.bindGeoIpApi(instance, tokenRepository.get());
    MainChartBinder.bindWebcamsService(instance, reportFactory.get());
    MainChartBinder.bindMicroAnnouncementDao(instance, measurementFactory.get());
    // rateAppHelper supplies the LoginViewModelFactory, built from the NetworkModule and
    // windAlertFactory; the same provider becomes the state holder in the login and reset password
    // activities.
    LoginFragmentSetters.setLoginViewModelFactory(instance, rateAppHelper.get());
    // appRater's LoginPreferences, built from context, is also bound as the login activity's flow
    // controller and as the account activity's provider.
    LoginFragmentSetters.setLoginState(instance, appRater.get());
    return instance;
  }

  /**
   * Only the shared fragment set; the other four fragment population methods start with this exact
   * sequence.
   */
  private BaseFragment populateSpotActivity(BaseFragment instance) {
    MainChartBinder.bindPreferences(instance, preferences.get());
    MainChartBinder.bindFavoriteService(instance, authManager.get());
    MainChartBinder.bindForecastService(instance, loginManager.get());
    MainChartBinder.bindWidgetFavoriteService(instance, notificationFactory.get());
    MainChartBinder.bindSpotService(instance, subscriptionManager.get());
    MainChartBinder.bindSearchService(instance, alertConfigFactory.get());
    MainChartBinder.bindForecastMapService(instance, mapRepository.get());
    MainChartBinder.bindDataTileService(instance, widgetFactory.get());
    MainChartBinder.bindDomainMaskService(instance, forecastMapSource.get());
    MainChartBinder.bindAnalyticsService(instance, billingFactory.get());
    MainChartBinder.bindSessionService(instance, windAlertFactory.get());
    MainChartBinder.bindAuthorizationService(instance, sessionFactory.get());
    MainChartBinder.bindCurrentConditionsService(instance, favoriteFactory.get());
    MainChartBinder.bindPastReportService(instance, httpFactory.get());
    MainChartBinder.bindWindAlertService(instance, mapFactory.get());
    MainChartBinder.bindFavoriteSyncService(instance, eventBus.get());
    MainChartBinder.bindSettingsSyncService(instance, pushClient.get());
    MainChartBinder.bindHintService(instance, timeFactory.get());
    MainChartBinder.bindAnnouncementService(instance, spotFactory.get());
    MainChartBinder.bindCorrectedDateService(instance, locationFactory.get());
    MainChartBinder.bindMapReportsService(instance, configFactory.get());
    MainChartBinder.bindRemoteConfigService(instance, jsonParser.get());
    MainChartBinder.bindNewsService(instance, cacheFactory.get());
    MainChartBinder.bindGeoIpApi(instance, tokenRepository.get());
    MainChartBinder.bindWebcamsService(instance, reportFactory.get());
    MainChartBinder.bindMicroAnnouncementDao(instance, measurementFactory.get());
    return instance;
  }

  /**
   * Needs just two values; videoRepository is the NearbyTideStationApi built from the AppModule
   * and HttpQuery, bound as the ad config.
   */
  private ForecastInfoDialog populateDialogFragment(ForecastInfoDialog instance) {
    ForecastFieldInjector.setPreferences(instance, preferences.get());
    ForecastFieldInjector.setAdConfig(instance, videoRepository.get());
    return instance;
  }

  /**
   * Settings uses its own setter class instead of a shared set, and is the only component that
   * receives chartFactory, forecastFactory and unitRepository directly.
   */
  private FragmentSettings populateSettings(FragmentSettings instance) {
    SettingsHelper.setPreferences(instance, preferences.get());
    SettingsHelper.setSpotFactory(instance, spotFactory.get());
    SettingsHelper.setChartFactory(instance, chartFactory.get());
    SettingsHelper.setSessionFactory(instance, sessionFactory.get());
    SettingsHelper.setLocationFactory(instance, locationFactory.get());
    SettingsHelper.setUnitRepository(instance, unitRepository.get());
    SettingsHelper.setForecastFactory(instance, forecastFactory.get());
    SettingsHelper.setMeasurementFactory(instance, measurementFactory.get());
    SettingsHelper.setTimeFactory(instance, timeFactory.get());
    SettingsHelper.setPushClient(instance, pushClient.get());
    SettingsHelper.setBillingFactory(instance, billingFactory.get());
    SettingsHelper.setJsonParser(instance, jsonParser.get());
    return instance;
  }

  /**
   * Activity set followed by the login view model factory as state holder.
   */
  private ActivityResetPassword populateResetPasswordActivity(
      ActivityResetPassword instance) {
    ChartViewBinder.bindPreferences(instance, preferences.get());
    ChartViewBinder.bindDataService(instance, subscriptionManager.get());
    ChartViewBinder.bindAnnouncementService(instance, spotFactory.get());
    ChartViewBinder.bindBannerDao(instance, regionRepository.get());
    ChartViewBinder.bindWidgetFavoriteService(instance, notificationFactory.get());
    ChartViewBinder.bindAppOpenCountService(instance, searchFactory.get());
    ChartViewBinder.bindFavoriteService(instance, authManager.get());
    ChartViewBinder.bindHintService(instance, timeFactory.get());
    ChartViewBinder.bindPaymentService(instance, crashReporter.get());
    ChartViewBinder.bindAnalyticsService(instance, billingFactory.get());
    ChartViewBinder.bindAuthorizationService(instance, sessionFactory.get());
    ChartViewBinder.bindSessionService(instance, windAlertFactory.get());
    ChartViewBinder.bindFavoriteSyncService(instance, eventBus.get());
    ChartViewBinder.bindSettingsSyncService(instance, pushClient.get());
    ChartViewBinder.bindCorrectedDateService(instance, locationFactory.get());
    ChartViewBinder.bindBetaCampaignService(instance, settingsFactory.get());
    ChartViewBinder.bindRemoteConfigService(instance, jsonParser.get());
    ResetPasswordFieldSetter.setStateHolder(instance, rateAppHelper.get());
    return instance;
  }

  /**
   * Only the activity set, with no extra fields.
   */
  private ActivityWidgetConfigure populateWidgetConfigureActivity(
      ActivityWidgetConfigure instance) {
    ChartViewBinder.bindPreferences(instance, preferences.get());
    ChartViewBinder.bindDataService(instance, subscriptionManager.get());
    ChartViewBinder.bindAnnouncementService(instance, spotFactory.get());
    ChartViewBinder.bindBannerDao(instance, regionRepository.get());
    ChartViewBinder.bindWidgetFavoriteService(instance, notificationFactory.get());
    ChartViewBinder.bindAppOpenCountService(instance, searchFactory.get());
    ChartViewBinder.bindFavoriteService(instance, authManager.get());
    ChartViewBinder.bindHintService(instance, timeFactory.get());
    ChartViewBinder.bindPaymentService(instance, crashReporter.get());
    ChartViewBinder.bindAnalyticsService(instance, billingFactory.get());
    ChartViewBinder.bindAuthorizationService(instance, sessionFactory.get());
    ChartViewBinder.bindSessionService(instance, windAlertFactory.get());
    ChartViewBinder.bindFavoriteSyncService(instance, eventBus.get());
    ChartViewBinder.bindSettingsSyncService(instance, pushClient.get());
    ChartViewBinder.bindCorrectedDateService(instance, locationFactory.get());
    ChartViewBinder.bindBetaCampaignService(instance, settingsFactory.get());
    ChartViewBinder.bindRemoteConfigService(instance, jsonParser.get());
    return instance;
  }

  /**
   * Activity set followed by the shared LoginPreferences as account provider.
   */
  private ActivityAccount populateAccountActivity(ActivityAccount instance) {
    ChartViewBinder.bindPreferences(instance, preferences.get());
    ChartViewBinder.bindDataService(instance, subscriptionManager.get());
    ChartViewBinder.bindAnnouncementService(instance, spotFactory.get());
    ChartViewBinder.bindBannerDao(instance, regionRepository.get());
    ChartViewBinder.bindWidgetFavoriteService(instance, notificationFactory.get());
    ChartViewBinder.bindAppOpenCountService(instance, searchFactory.get());
    ChartViewBinder.bindFavoriteService(instance, authManager.get());
    ChartViewBinder.bindHintService(instance, timeFactory.get());
    ChartViewBinder.bindPaymentService(instance, crashReporter.get());
    ChartViewBinder.bindAnalyticsService(instance, billingFactory.get());
    ChartViewBinder.bindAuthorizationService(instance, sessionFactory.get());
    ChartViewBinder.bindSessionService(instance, windAlertFactory.get());
    ChartViewBinder.bindFavoriteSyncService(instance, eventBus.get());
    ChartViewBinder.bindSettingsSyncService(instance, pushClient.get());
    ChartViewBinder.bindCorrectedDateService(instance, locationFactory.get());
    ChartViewBinder.bindBetaCampaignService(instance, settingsFactory.get());
    ChartViewBinder.bindRemoteConfigService(instance, jsonParser.get());
    AccountProviderInjector.injectProvider(instance, appRater.get());
    return instance;
  }

  /**
   * Four fields only; the webcam source is the app.forecast type from reportFactory, not the
   * api-layer one in rankingRepository.
   */
  private WebcamsOverlayFragment populateFavoritesFragment(
      WebcamsOverlayFragment instance) {
    WebcamsFieldInjector.injectWebcamSource(instance, reportFactory.get());
    WebcamsFieldInjector.injectAuthorizationService(instance, sessionFactory.get());
    WebcamsFieldInjector.injectAnalyticsService(instance, billingFactory.get());
    WebcamsFieldInjector.injectPreferences(instance, preferences.get());
    return instance;
  }

  /**
   * Activity set followed by both login providers: LoginViewModelFactory as state holder and
   * LoginPreferences as flow controller.
   */
  private ActivityLogin populateLoginActivity(ActivityLogin instance) {
    ChartViewBinder.bindPreferences(instance, preferences.get());
    ChartViewBinder.bindDataService(instance, subscriptionManager.get());
    ChartViewBinder.bindAnnouncementService(instance, spotFactory.get());
    ChartViewBinder.bindBannerDao(instance, regionRepository.get());
    ChartViewBinder.bindWidgetFavoriteService(instance, notificationFactory.get());
    ChartViewBinder.bindAppOpenCountService(instance, searchFactory.get());
    ChartViewBinder.bindFavoriteService(instance, authManager.get());
    ChartViewBinder.bindHintService(instance, timeFactory.get());
    ChartViewBinder.bindPaymentService(instance, crashReporter.get());
    ChartViewBinder.bindAnalyticsService(instance, billingFactory.get());
    ChartViewBinder.bindAuthorizationService(instance, sessionFactory.get());
    ChartViewBinder.bindSessionService(instance, windAlertFactory.get());
    ChartViewBinder.bindFavoriteSyncService(instance, eventBus.get());
    ChartViewBinder.bindSettingsSyncService(instance, pushClient.get());
    ChartViewBinder.bindCorrectedDateService(instance, locationFactory.get());
    ChartViewBinder.bindBetaCampaignService(instance, settingsFactory.get());
    ChartViewBinder.bindRemoteConfigService(instance, jsonParser.get());
    ActivityLoginFieldSetter.setStateHolder(instance, rateAppHelper.get());
    ActivityLoginFieldSetter.setFlowController(instance, appRater.get());
    return instance;
  }

  /**
   * Shared fragment set followed by localeHelper, the same AlertConfigViewModelFactory provider
   * the alert config list uses as its list adapter.
   */
  private FragmentWindalertConfig populateWindalertConfig(
      FragmentWindalertConfig instance) {
    MainChartBinder.bindPreferences(instance, preferences.get());
    MainChartBinder.bindFavoriteService(instance, authManager.get());
    MainChartBinder.bindForecastService(instance, loginManager.get());
    MainChartBinder.bindWidgetFavoriteService(instance, notificationFactory.get());
    MainChartBinder.bindSpotService(instance, subscriptionManager.get());
    MainChartBinder.bindSearchService(instance, alertConfigFactory.get());
    MainChartBinder.bindForecastMapService(instance, mapRepository.get());
    MainChartBinder.bindDataTileService(instance, widgetFactory.get());
    MainChartBinder.bindDomainMaskService(instance, forecastMapSource.get());
    MainChartBinder.bindAnalyticsService(instance, billingFactory.get());
    MainChartBinder.bindSessionService(instance, windAlertFactory.get());
    MainChartBinder.bindAuthorizationService(instance, sessionFactory.get());
    MainChartBinder.bindCurrentConditionsService(instance, favoriteFactory.get());
    MainChartBinder.bindPastReportService(instance, httpFactory.get());
    MainChartBinder.bindWindAlertService(instance, mapFactory.get());
    MainChartBinder.bindFavoriteSyncService(instance, eventBus.get());
    MainChartBinder.bindSettingsSyncService(instance, pushClient.get());
    MainChartBinder.bindHintService(instance, timeFactory.get());
    MainChartBinder.bindAnnouncementService(instance, spotFactory.get());
    MainChartBinder.bindCorrectedDateService(instance, locationFactory.get());
    MainChartBinder.bindMapReportsService(instance, configFactory.get());
    MainChartBinder.bindRemoteConfigService(instance, jsonParser.get());
    MainChartBinder.bindNewsService(instance, cacheFactory.get());
    MainChartBinder.bindGeoIpApi(instance, tokenRepository.get());
    MainChartBinder.bindWebcamsService(instance, reportFactory.get());
    MainChartBinder.bindMicroAnnouncementDao(instance, measurementFactory.get());
    WindalertInjector.setLocaleHelper(instance, localeHelper.get());
    return instance;
  }

  /**
   * Six values for the current conditions widget; the data source slot takes favoriteFactory's
   * ApiEndpoint and the update listener takes the FirebaseEventLogger.
   */
  private CurrentConditionsWidget populateRatingDialog(
      CurrentConditionsWidget instance) {
    WidgetBinder.bindPreferences(instance, preferences.get());
    WidgetBinder.bindWidgetSpots(instance, notificationFactory.get());
    WidgetBinder.bindDataLoader(instance, subscriptionManager.get());
    WidgetBinder.bindUpdateListener(instance, billingFactory.get());
    WidgetBinder.bindConditionsRepository(instance, sessionFactory.get());
    WidgetBinder.bindDataSource(instance, favoriteFactory.get());
    return instance;
  }

  /**
   * Application fields: both Cache providers go in, apiClient as the api client and webClient as
   * the secondary one, along with the HttpQuery that the api-layer sources are built on.
   */
  private GalteviaApplication populateApplication(GalteviaApplication instance) {
    AppFieldBinder.bindHttpQuery(instance, settingsRepository.get());
    AppFieldBinder.bindPreferences(instance, preferences.get());
    AppFieldBinder.bindLocalHomeSpotStore(instance, authManager.get());
    AppFieldBinder.bindDatabaseHelper(instance, databaseHelper.get());
    AppFieldBinder.bindSecondaryApiClient(instance, webClient.get());
    AppFieldBinder.bindApiClient(instance, apiClient.get());
    AppFieldBinder.bindSettingsContract(instance, subscriptionManager.get());
    AppFieldBinder.bindAuthorizationService(instance, sessionFactory.get());
    AppFieldBinder.bindUserSession(instance, windAlertFactory.get());
    AppFieldBinder.bindConsentStore(instance, jsonParser.get());
    AppFieldBinder.bindRepositoryContract(instance, alertConfigFactory.get());
    AppFieldBinder.bindForecastTileSource(instance, widgetFactory.get());
    return instance;
  }

  /**
   * Its display state comes from the combined AlertConfigService; both panel widgets take the same
   * nine providers in the same order, this one through WidgetStateSetters and the wind preview
   * widget through PushHelper.
   */
  private LargePanelWidget populateNotificationDialog(
      LargePanelWidget instance) {
    WidgetStateSetters.setDisplayState(instance, imageRepository.get());
    WidgetStateSetters.applyWidgetSize(instance, preferences.get());
    WidgetStateSetters.applyWidgetUnits(instance, notificationFactory.get());
    WidgetStateSetters.applyWidgetStyle(instance, subscriptionManager.get());
    WidgetStateSetters.applyWidgetTheme(instance, loginManager.get());
    WidgetStateSetters.applyWidgetLayout(instance, favoriteFactory.get());
    WidgetStateSetters.applyWidgetChange(instance, billingFactory.get());
    WidgetStateSetters.applyWidgetHeight(instance, sessionFactory.get());
    WidgetStateSetters.applyWidgetSpot(instance, windAlertFactory.get());
    return instance;
  }

  /**
   * It is the only component that receives profileFactory's BooleanSettings and passwordManager's
   * ForecastModelStore directly; it also gets the Clock, preferences, AlertService and
   * UserSession.
   */
  private MessagingService populateMessagingService(
      MessagingService instance) {
    MessagingServiceInjector.injectMessageHandler(instance, profileFactory.get());
    MessagingServiceInjector.injectNotificationHelper(instance, locationFactory.get());
    MessagingServiceInjector.injectSettingsStore(instance, preferences.get());
    MessagingServiceInjector.injectTokenProvider(instance, mapFactory.get());
    MessagingServiceInjector.injectChannelProvider(instance, passwordManager.get());
    MessagingServiceInjector.injectRegistrar(instance, windAlertFactory.get());
    return instance;
  }

  /**
   * Same nine providers as the large panel widget, in the same order, but set through PushHelper.
   */
  private WindPreviewWidget populatePushDialog(WindPreviewWidget instance) {
    PushHelper.setImageRepository(instance, imageRepository.get());
    PushHelper.setPreferences(instance, preferences.get());
    PushHelper.setNotificationFactory(instance, notificationFactory.get());
    PushHelper.setSubscriptionManager(instance, subscriptionManager.get());
    PushHelper.setLoginManager(instance, loginManager.get());
    PushHelper.setFavoriteFactory(instance, favoriteFactory.get());
    PushHelper.setBillingFactory(instance, billingFactory.get());
    PushHelper.setSessionFactory(instance, sessionFactory.get());
    PushHelper.setWindAlertFactory(instance, windAlertFactory.get());
    return instance;
  }

  /**
   * Only way to get a Builder, since its constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order is a dependency order: each factory receives provider fields, not values, and
   * a field passed before its own assignment would still be null. Example: context is set first,
   * preferences then receives that context field, then apiClient, then settingsRepository takes
   * context, preferences and apiClient; moving the settingsRepository line above preferences would
   * hand its factory a null provider.
   */
  private void initialize(final NetworkModule appModuleParam,
      final ServiceModule networkModuleParam,
      final CacheModule storageModuleParam,
      final ContextHolder dataModuleParam, final AppModule utilModuleParam,
      final PreferenceStoreFactory apiModuleParam) {
    // Every factory result is wrapped by DoubleCheckProvider.doubleCheck before it is stored, and
    // later factories receive the wrapped field, so all consumers go through the same wrapper.
    this.context = DoubleCheckProvider.doubleCheck(ContextFactory.of(dataModuleParam));
    this.preferences = DoubleCheckProvider.doubleCheck(PreferenceStoreProvider.create(apiModuleParam, context));
    this.apiClient = DoubleCheckProvider.doubleCheck(ProvideHttpCacheFactory.create(storageModuleParam, context));
    // HttpQuery must follow preferences and apiClient; twenty AppModule factories below take it as
    // input.
    this.settingsRepository = DoubleCheckProvider.doubleCheck(DatabaseFactory.create(utilModuleParam, context, preferences, apiClient));
    this.accountRepository = DoubleCheckProvider.doubleCheck(AnnouncementSourceFactory.of(utilModuleParam, settingsRepository));
    this.notificationFactory = DoubleCheckProvider.doubleCheck(ImageLoaderFactory.create(networkModuleParam, preferences));
    this.searchFactory = DoubleCheckProvider.doubleCheck(LocaleFactory.create(networkModuleParam, context));
    this.locationRepository = DoubleCheckProvider.doubleCheck(ProvideRepositoryFactory.create(utilModuleParam, settingsRepository));
    this.forecastFactory = DoubleCheckProvider.doubleCheck(NotificationFactory.create(networkModuleParam, locationRepository, context));
    this.databaseHelper = DoubleCheckProvider.doubleCheck(ProvideApiCacheFactory.create(storageModuleParam, context));
    this.favoriteRepository = DoubleCheckProvider.doubleCheck(SubscriptionServiceFactory.of(utilModuleParam, settingsRepository));
    // profileFactory needs databaseHelper, favoriteRepository and forecastFactory, so it can only
    // come after all three.
    this.profileFactory = DoubleCheckProvider.doubleCheck(ProvideRequestFactory.create(networkModuleParam, context, databaseHelper, favoriteRepository, forecastFactory));
    this.spotRepository = DoubleCheckProvider.doubleCheck(ProvideSettingsFactory.create(utilModuleParam, settingsRepository));
    this.analyticsTracker = DoubleCheckProvider.doubleCheck(PhotoCacheFactory.create(networkModuleParam, spotRepository, forecastFactory, databaseHelper));
    this.jsonParser = DoubleCheckProvider.doubleCheck(TimerFactory.of(networkModuleParam));
    this.sessionRepository = DoubleCheckProvider.doubleCheck(SkuApiFactory.of(networkModuleParam, jsonParser));
    this.billingFactory = DoubleCheckProvider.doubleCheck(ContextTrackerFactory.create(networkModuleParam, context, preferences));
    // All five inputs besides the module (context, analyticsTracker, sessionRepository,
    // billingFactory, databaseHelper) are set above; analyticsTracker in turn needed
    // spotRepository, forecastFactory and databaseHelper.
    this.crashReporter = DoubleCheckProvider.doubleCheck(SessionServiceFactory.of(networkModuleParam, context, analyticsTracker, sessionRepository, billingFactory, databaseHelper));
    // UserSession joins the purchase chain with the forecastFactory and profileFactory branches;
    // anything that takes it must come later.
    this.windAlertFactory = DoubleCheckProvider.doubleCheck(ProvideDispatcherFactory.create(networkModuleParam, forecastFactory, profileFactory, crashReporter));
    this.sessionFactory = DoubleCheckProvider.doubleCheck(ReportProviderFactory.create(networkModuleParam, crashReporter, jsonParser, preferences, context));
    // spotFactory has the longest input list in this method, seven providers, and every one of
    // them is assigned above.
    this.spotFactory = DoubleCheckProvider.doubleCheck(DataRepositoryFactory.create(networkModuleParam, accountRepository, preferences, notificationFactory, searchFactory, windAlertFactory, sessionFactory, jsonParser));
    this.chartFactory = DoubleCheckProvider.doubleCheck(ApiClientFactory.create(networkModuleParam));
    this.locationFactory = DoubleCheckProvider.doubleCheck(SettingsStoreFactory.create(networkModuleParam, settingsRepository));
    this.unitRepository = DoubleCheckProvider.doubleCheck(UnitRepositoryFactory.of(utilModuleParam, settingsRepository));
    this.measurementFactory = DoubleCheckProvider.doubleCheck(MicroAnnouncementFactory.of(networkModuleParam, jsonParser, context));
    this.timeFactory = DoubleCheckProvider.doubleCheck(ProvideWorkerFactory.create(networkModuleParam, context));
    // settingsSyncProvider is created right before pushClient, its only consumer, which also needs
    // locationFactory, context, preferences and windAlertFactory.
    this.settingsSyncProvider = DoubleCheckProvider.doubleCheck(SettingsSyncProviderFactory.create(utilModuleParam, settingsRepository));
    this.pushClient = DoubleCheckProvider.doubleCheck(SettingsSyncFactory.create(networkModuleParam, settingsSyncProvider, locationFactory, context, preferences, windAlertFactory));
    this.authManager = DoubleCheckProvider.doubleCheck(ProvideClientFactory.create(networkModuleParam, preferences, context, locationFactory));
    this.passwordManager = DoubleCheckProvider.doubleCheck(ProvideResponseCacheFactory.create(utilModuleParam, databaseHelper));
    // forecastRepository needs passwordManager, hence the line above.
    this.forecastRepository = DoubleCheckProvider.doubleCheck(RemoteConfigFactory.create(utilModuleParam, settingsRepository, passwordManager));
    this.reportRepository = DoubleCheckProvider.doubleCheck(ProvideDataStoreFactory.create(utilModuleParam, settingsRepository));
    this.photoRepository = DoubleCheckProvider.doubleCheck(AlertConfigServiceFactory.of(utilModuleParam, settingsRepository));
    this.loginManager = DoubleCheckProvider.doubleCheck(ProvideSyncFactory.create(networkModuleParam, preferences, forecastRepository, reportRepository, windAlertFactory, sessionFactory, photoRepository));
    this.notificationRepository = DoubleCheckProvider.doubleCheck(ProvideSessionFactory.create(utilModuleParam, settingsRepository));
    // subscriptionManager needs notificationRepository from the line above plus databaseHelper;
    // imageRepository later depends on it.
    this.subscriptionManager = DoubleCheckProvider.doubleCheck(LocationSearchFactory.create(networkModuleParam, notificationRepository, databaseHelper));
    this.cacheRepository = DoubleCheckProvider.doubleCheck(SpotListFactory.create(utilModuleParam, settingsRepository));
    this.alertConfigFactory = DoubleCheckProvider.doubleCheck(ConnectionStateFactory.create(networkModuleParam, cacheRepository));
    this.mapRepository = DoubleCheckProvider.doubleCheck(WeatherServiceFactory.create(utilModuleParam, settingsRepository));
    // The second cache starts the map chain: webService, then forecastListFactory, must precede
    // widgetFactory and forecastMapSource, which both take forecastListFactory.
    this.webClient = DoubleCheckProvider.doubleCheck(ClientFactory.of(storageModuleParam, context));
    this.webService = DoubleCheckProvider.doubleCheck(LocationRepositoryFactory.create(networkModuleParam, webClient));
    this.forecastListFactory = DoubleCheckProvider.doubleCheck(ProvideOptionsFactory.create(networkModuleParam, context, webService));
    this.widgetFactory = DoubleCheckProvider.doubleCheck(ProvideServiceFactory.create(networkModuleParam, webClient, context, webService, forecastListFactory));
    this.forecastMapSource = DoubleCheckProvider.doubleCheck(ProvideLoggerFactory.create(networkModuleParam, forecastListFactory));
    this.configRepository = DoubleCheckProvider.doubleCheck(CurrentConditionsSourceFactory.of(utilModuleParam, settingsRepository));
    this.favoriteFactory = DoubleCheckProvider.doubleCheck(AlarmFactory.create(networkModuleParam, preferences, configRepository, databaseHelper));
    this.userRepository = DoubleCheckProvider.doubleCheck(StationListFactory.create(utilModuleParam, settingsRepository));
    this.httpFactory = DoubleCheckProvider.doubleCheck(AuthorizationFactory.of(networkModuleParam, preferences, userRepository));
    this.widgetRepository = DoubleCheckProvider.doubleCheck(ProvideUserFactory.create(utilModuleParam, settingsRepository));
    this.mapFactory = DoubleCheckProvider.doubleCheck(ForecastCacheFactory.create(networkModuleParam, widgetRepository, databaseHelper, locationFactory));
    this.stringListProvider = DoubleCheckProvider.doubleCheck(ListProviderFactory.create(utilModuleParam, settingsRepository));
    // eventBus needs authManager and windAlertFactory, both set earlier, plus stringListProvider
    // from the line above.
    this.eventBus = DoubleCheckProvider.doubleCheck(ProvideResponseFactory.create(networkModuleParam, stringListProvider, locationFactory, context, windAlertFactory, authManager));
    this.messageRepository = DoubleCheckProvider.doubleCheck(ModelProviderFactory.create(utilModuleParam, settingsRepository));
    this.configFactory = DoubleCheckProvider.doubleCheck(ApiFactory.of(networkModuleParam, messageRepository));
    this.cacheFactory = DoubleCheckProvider.doubleCheck(HintStoreFactory.of(networkModuleParam, context, preferences));
    this.tokenRepository = DoubleCheckProvider.doubleCheck(ForecastServiceFactory.create(utilModuleParam, settingsRepository));
    this.rankingRepository = DoubleCheckProvider.doubleCheck(ProvideAccountFactory.create(utilModuleParam, settingsRepository));
    // reportFactory combines rankingRepository with sessionFactory.
    this.reportFactory = DoubleCheckProvider.doubleCheck(UserSessionFactory.create(networkModuleParam, rankingRepository, sessionFactory));
    this.regionRepository = DoubleCheckProvider.doubleCheck(SearchResultFactory.create(networkModuleParam, jsonParser));
    this.settingsFactory = DoubleCheckProvider.doubleCheck(TrackingFactory.create(networkModuleParam, jsonParser, windAlertFactory, unitRepository));
    // Only two factories use the NetworkModule passed as appModuleParam, this one and the one for
    // localeHelper; both also take windAlertFactory.
    this.rateAppHelper = DoubleCheckProvider.doubleCheck(ProvideTokenStoreFactory.create(appModuleParam, windAlertFactory));
    this.appRater = DoubleCheckProvider.doubleCheck(ProvideTimerFactory.create(networkModuleParam, context));
    // imageRepository must follow both photoRepository and subscriptionManager, and must precede
    // localeHelper on the next line.
    this.imageRepository = DoubleCheckProvider.doubleCheck(CachedAlertConfigServiceFactory.of(networkModuleParam, photoRepository, subscriptionManager));
    this.localeHelper = DoubleCheckProvider.doubleCheck(ProvideHttpHandlerFactory.create(appModuleParam, imageRepository, windAlertFactory));
    // No other factory takes videoRepository, so it can sit last.
    this.videoRepository = DoubleCheckProvider.doubleCheck(ProvideStorageFactory.create(utilModuleParam, settingsRepository));
  }

  /**
   * Every inject override delegates to one populate method and discards the returned instance,
   * since the fields are set on the argument itself.
   */
  @Override
  public void injectLargePanelWidget(LargePanelWidget instance) {
    populateNotificationDialog(instance);
  }

  @Override
  public void injectSettings(FragmentSettings instance) {
    populateSettings(instance);
  }

  @Override
  public void injectBaseActivity(BaseActivity instance) {
    populateMainActivity(instance);
  }

  @Override
  public void injectLogin(ActivityLogin instance) {
    populateLoginActivity(instance);
  }

  @Override
  public void injectBilling(BaseBillingFragment instance) {
    populateBillingActivity(instance);
  }

  @Override
  public void injectCurrentConditionsWidget(CurrentConditionsWidget instance) {
    populateRatingDialog(instance);
  }

  @Override
  public void injectForecastInfoDialog(ForecastInfoDialog instance) {
    populateDialogFragment(instance);
  }

  @Override
  public void injectWidgetConfigure(ActivityWidgetConfigure instance) {
    populateWidgetConfigureActivity(instance);
  }

  @Override
  public void injectResetPassword(ActivityResetPassword instance) {
    populateResetPasswordActivity(instance);
  }

  @Override
  public void injectApplication(GalteviaApplication instance) {
    populateApplication(instance);
  }

  /**
   * Delegates to populateGraph, which is declared further down, after the other overrides.
   */
  @Override
  public void injectAnnouncementDialogFragment(AnnouncementDialogFragment instance) {
    populateGraph(instance);
  }

  @Override
  public void injectWindalertConfig(FragmentWindalertConfig instance) {
    populateWindalertConfig(instance);
  }

  @Override
  public void injectAlertConfigList(FragmentAlertConfigList instance) {
    populateAlertConfigList(instance);
  }

  @Override
  public void injectBaseLoginFragment(BaseLoginFragment instance) {
    populateSignupFragment(instance);
  }

  @Override
  public void injectBaseFragment(BaseFragment instance) {
    populateSpotActivity(instance);
  }

  @Override
  public void injectMessagingService(MessagingService instance) {
    populateMessagingService(instance);
  }

  @Override
  public void injectWebcamsOverlayFragment(WebcamsOverlayFragment instance) {
    populateFavoritesFragment(instance);
  }

  @Override
  public void injectWindPreviewWidget(WindPreviewWidget instance) {
    populatePushDialog(instance);
  }

  @Override
  public void injectAccount(ActivityAccount instance) {
    populateAccountActivity(instance);
  }

  /**
   * Sets three fields in secondary, tertiary, primary order; spotFactory, preferences and
   * billingFactory are the same providers the activity and fragment sets bind as announcements,
   * preferences and analytics.
   */
  private AnnouncementDialogFragment populateGraph(AnnouncementDialogFragment instance) {
    FragmentFieldSetters.setSecondaryProvider(instance, spotFactory.get());
    FragmentFieldSetters.setTertiaryProvider(instance, preferences.get());
    FragmentFieldSetters.setPrimaryProvider(instance, billingFactory.get());
    return instance;
  }

  /**
   * Collects the six module objects; only the ContextHolder can be supplied from outside, and the
   * other five always get fresh defaults in build.
   */
  public static final class Builder {
    /**
     * A NetworkModule; build passes it first to the constructor, which forwards it to the two
     * factories using appModuleParam.
     */
    private NetworkModule appModule;

    /**
     * A ServiceModule; in the component it becomes networkModuleParam, the module most factories
     * in initialize use.
     */
    private ServiceModule networkModule;

    /**
     * CacheModule; source of apiClient, databaseHelper and webClient.
     */
    private CacheModule storageModule;

    /**
     * The only module without a default; context is built from it alone.
     */
    private ContextHolder dataModule;

    /**
     * AppModule; source of HttpQuery and of the api-layer sources built on it.
     */
    private AppModule utilModule;

    /**
     * PreferenceStoreFactory; used only by the preferences provider.
     */
    private PreferenceStoreFactory apiModule;

    /**
     * Private; builder() is the entry point.
     */
    private Builder() {
    }

    /**
     * Stores the module as returned by Preconditions.checkNotNull and returns this for chaining.
     */
    public Builder setDataModule(ContextHolder dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    /**
     * Fills any unset module with a new default, then constructs the component; because
     * setDataModule is the only setter, the five defaulted modules are always freshly created
     * here.
     */
    public AppInjector build() {
      if (appModule == null) {
        this.appModule = new NetworkModule();
      }
      if (networkModule == null) {
        this.networkModule = new ServiceModule();
      }
      if (storageModule == null) {
        this.storageModule = new CacheModule();
      }
      // The ContextHolder gets no default; it goes to Preconditions.checkSet with
      // ContextHolder.class instead, so setDataModule is expected to be called before build.
      Preconditions.checkSet(dataModule, ContextHolder.class);
      if (utilModule == null) {
        this.utilModule = new AppModule();
      }
      if (apiModule == null) {
        this.apiModule = new PreferenceStoreFactory();
      }
      // Argument order must match the constructor's parameter order; the result is returned as the
      // AppInjector interface.
      return new AppComponent(appModule, networkModule, storageModule, dataModule, utilModule, apiModule);
    }
  }
}
