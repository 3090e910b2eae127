package app.di2;

import android.content.Context;

import account.AccountProviderInjector;

import app.alertconfig.AlertConfigListAdapterBinder;
import alertconfig.AlertConfigViewModelFactory;
import app.alertconfig.WindalertInjector;
import app.announcement.AnnouncementDialogFragment;
import app.announcement.FragmentFieldSetters;
import api.ApiClient;
import api.ApiService;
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
import billing.PurchaseValidationApi;
import app.billing.ui.BillingDelegateSetter;
import db.AccountRepository;
import db.AdSettingsRepository;
import db.CacheRepository;
import db.ConfigRepository;
import db.FavoriteRepository;
import db.ForecastRepository;
import db.LocationRepository;
import db.MapRepository;
import db.MessageRepository;
import db.NotificationRepository;
import db.PhotoRepository;
import db.RankingRepository;
import app.api.RegionRepository;
import db.ReportRepository;
import db.SessionRepository;
import db.SettingsRepository;
import db.SpotRepository;
import db.TokenRepository;
import app.api.UnitRepository;
import db.UserRepository;
import db.WidgetRepository;
import events.EventBus;
import app.forecast.AlertRepositorySource;
import app.forecast.AlertService;
import forecast.AnnouncementSource;
import app.forecast.AnnouncementStore;
import app.forecast.AnnouncementTracker;
import app.forecast.ApiEndpoint;
import app.forecast.AppOpenCounter;
import app.forecast.AuthorizationService;
import app.forecast.BooleanSettings;
import app.forecast.ChartFactory;
import app.forecast.Clock;
import app.forecast.ConsentStore;
import app.forecast.DomainMaskSource;
import app.forecast.FirebaseEventLogger;
import app.forecast.ForecastMapSource;
import app.forecast.ForecastModelStore;
import forecast.ForecastSource;
import app.forecast.ForecastTileSource;
import app.forecast.HintManager;
import app.forecast.LocalHomeSpotStore;
import forecast.PreferenceService;
import app.forecast.RepositoryContract;
import app.forecast.RssFeedService;
import app.forecast.SettingsContract;
import app.forecast.SpotSource;
import app.forecast.UserSession;
import app.forecast.UserSessionService;
import forecast.WebcamSource;
import inject.Provider;
import internal.DoubleCheck;
import app.di.Preconditions;
import app.login.ActivityLoginFieldSetter;
import app.login.BaseLoginFragment;
import app.login.LoginFragmentSetters;
import app.login.ResetPasswordFieldSetter;
import app.alert.MessagingServiceInjector;
import preferences.PreferenceStore;
import app.preferences.PreferenceStoreFactory;
import preferences.PreferenceStoreFactory_ProvideStoreFactory;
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
 * Object graph for the app. It holds one Provider per dependency, wires them to each other in
 * initialize, and fills the fields of activities, fragments, widgets, the application and the
 * messaging service through static setter helpers. Every provider field is assigned from the
 * constructor, so the inject methods can call get() on any field without a null check.
 */
public final class AppComponent implements AppInjector {
  private Provider<Context> context;

  private Provider<PreferenceStore> preferences;

  /**
   * One of two Provider<ApiClient> fields. The other is webClient. They come from different
   * HttpClientBuilder factories, and the application receives both.
   */
  private Provider<ApiClient> apiClient;

  private Provider<SettingsRepository> settingsRepository;

  private Provider<AccountRepository> accountRepository;

  private Provider<PreferenceService> notificationFactory;

  private Provider<AppOpenCounter> searchFactory;

  private Provider<LocationRepository> locationRepository;

  private Provider<UserSessionService> forecastFactory;

  private Provider<DatabaseHelper> databaseHelper;

  private Provider<FavoriteRepository> favoriteRepository;

  private Provider<BooleanSettings> profileFactory;

  private Provider<SpotRepository> spotRepository;

  private Provider<PurchaseValidationApi> analyticsTracker;

  private Provider<ConsentStore> jsonParser;

  private Provider<SessionRepository> sessionRepository;

  private Provider<FirebaseEventLogger> billingFactory;

  private Provider<PurchaseRepository> crashReporter;

  private Provider<UserSession> windAlertFactory;

  private Provider<AuthorizationService> sessionFactory;

  private Provider<AnnouncementStore> spotFactory;

  private Provider<ChartFactory> chartFactory;

  private Provider<Clock> locationFactory;

  private Provider<UnitRepository> unitRepository;

  private Provider<AnnouncementTracker> measurementFactory;

  private Provider<HintManager> timeFactory;

  private Provider<SyncRepository<SettingsSyncData>> settingsSyncProvider;

  /**
   * One of two Provider<EventBus> fields. The other is eventBus. They are built by different
   * ServiceModule factories from different inputs, so swapping them changes which instance a
   * target receives.
   */
  private Provider<EventBus> pushClient;

  private Provider<LocalHomeSpotStore> authManager;

  private Provider<ForecastModelStore> passwordManager;

  private Provider<ForecastRepository> forecastRepository;

  private Provider<ReportRepository> reportRepository;

  /**
   * photoRepository is the plain repository. imageRepository, also a Provider<PhotoRepository>, is
   * built from it plus subscriptionManager, and the widgets receive imageRepository.
   */
  private Provider<PhotoRepository> photoRepository;

  private Provider<ForecastSource> loginManager;

  private Provider<NotificationRepository> notificationRepository;

  private Provider<SettingsContract> subscriptionManager;

  private Provider<CacheRepository> cacheRepository;

  private Provider<RepositoryContract> alertConfigFactory;

  private Provider<MapRepository> mapRepository;

  private Provider<ApiClient> webClient;

  private Provider<ApiService> webService;

  private Provider<DomainMaskSource> forecastListFactory;

  private Provider<ForecastTileSource> widgetFactory;

  private Provider<ForecastMapSource> forecastMapSource;

  private Provider<ConfigRepository> configRepository;

  private Provider<ApiEndpoint> favoriteFactory;

  private Provider<UserRepository> userRepository;

  private Provider<SpotSource> httpFactory;

  private Provider<WidgetRepository> widgetRepository;

  private Provider<AlertService> mapFactory;

  private Provider<SyncRepository<List<String>>> stringListProvider;

  private Provider<EventBus> eventBus;

  private Provider<MessageRepository> messageRepository;

  private Provider<AlertRepositorySource> configFactory;

  private Provider<RssFeedService> cacheFactory;

  private Provider<TokenRepository> tokenRepository;

  private Provider<RankingRepository> rankingRepository;

  private Provider<WebcamSource> reportFactory;

  private Provider<RegionRepository> regionRepository;

  private Provider<AnnouncementSource> settingsFactory;

  private Provider<LoginViewModelFactory> rateAppHelper;

  private Provider<LoginPreferences> appRater;

  private Provider<PhotoRepository> imageRepository;

  private Provider<AlertConfigViewModelFactory> localeHelper;

  private Provider<AdSettingsRepository> videoRepository;

  /**
   * The parameter names do not follow their types. appModuleParam is the NetworkModule,
   * networkModuleParam the ServiceModule, storageModuleParam the HttpClientBuilder,
   * dataModuleParam the ContextHolder, utilModuleParam the AppModule and apiModuleParam the
   * PreferenceStoreFactory. The same six-type order is used by build() and initialize.
   */
  private AppComponent(NetworkModule appModuleParam,
      ServiceModule networkModuleParam, HttpClientBuilder storageModuleParam,
      ContextHolder dataModuleParam, AppModule utilModuleParam,
      PreferenceStoreFactory apiModuleParam) {
    initialize(appModuleParam, networkModuleParam, storageModuleParam, dataModuleParam, utilModuleParam, apiModuleParam);

  }

  /**
   * Sets the 17 ChartViewBinder fields. The same 17 calls repeat in the reset-password,
   * widget-configure, account and login activity methods, so a new ChartViewBinder dependency has
   * to be added to all five.
   */
  private BaseActivity populateMainActivity(BaseActivity instance) {
    ChartViewBinder.setPreferences(instance, preferences.get());
    ChartViewBinder.setSubscriptionManager(instance, subscriptionManager.get());
    ChartViewBinder.setSpotFactory(instance, spotFactory.get());
    ChartViewBinder.setRegionRepository(instance, regionRepository.get());
    ChartViewBinder.setNotificationFactory(instance, notificationFactory.get());
    ChartViewBinder.setSearchFactory(instance, searchFactory.get());
    ChartViewBinder.setAuthManager(instance, authManager.get());
    ChartViewBinder.setTimeFactory(instance, timeFactory.get());
    ChartViewBinder.setCrashReporter(instance, crashReporter.get());
    ChartViewBinder.setBillingFactory(instance, billingFactory.get());
    ChartViewBinder.setSessionFactory(instance, sessionFactory.get());
    ChartViewBinder.setWindAlertFactory(instance, windAlertFactory.get());
    ChartViewBinder.setEventBus(instance, eventBus.get());
    ChartViewBinder.setPushClient(instance, pushClient.get());
    ChartViewBinder.setLocationFactory(instance, locationFactory.get());
    ChartViewBinder.setSettingsFactory(instance, settingsFactory.get());
    ChartViewBinder.setJsonParser(instance, jsonParser.get());
    return instance;
  }

  /**
   * Sets the 26 MainChartBinder fields. These repeat unchanged in the billing, signup, spot and
   * wind-alert-config methods; only the lines after them differ per type.
   */
  private FragmentAlertConfigList populateAlertConfigList(
      FragmentAlertConfigList instance) {
    MainChartBinder.setPreferences(instance, preferences.get());
    MainChartBinder.setAuthManager(instance, authManager.get());
    MainChartBinder.setLoginManager(instance, loginManager.get());
    MainChartBinder.setNotificationFactory(instance, notificationFactory.get());
    MainChartBinder.setSubscriptionManager(instance, subscriptionManager.get());
    MainChartBinder.setAlertConfigFactory(instance, alertConfigFactory.get());
    MainChartBinder.setMapRepository(instance, mapRepository.get());
    MainChartBinder.setWidgetFactory(instance, widgetFactory.get());
    MainChartBinder.setForecastMapSource(instance, forecastMapSource.get());
    MainChartBinder.setBillingFactory(instance, billingFactory.get());
    MainChartBinder.setWindAlertFactory(instance, windAlertFactory.get());
    MainChartBinder.setSessionFactory(instance, sessionFactory.get());
    MainChartBinder.setFavoriteFactory(instance, favoriteFactory.get());
    MainChartBinder.setHttpFactory(instance, httpFactory.get());
    MainChartBinder.setMapFactory(instance, mapFactory.get());
    MainChartBinder.setEventBus(instance, eventBus.get());
    MainChartBinder.setPushClient(instance, pushClient.get());
    MainChartBinder.setTimeFactory(instance, timeFactory.get());
    MainChartBinder.setSpotFactory(instance, spotFactory.get());
    MainChartBinder.setLocationFactory(instance, locationFactory.get());
    MainChartBinder.setConfigFactory(instance, configFactory.get());
    MainChartBinder.setJsonParser(instance, jsonParser.get());
    MainChartBinder.setCacheFactory(instance, cacheFactory.get());
    MainChartBinder.setTokenRepository(instance, tokenRepository.get());
    MainChartBinder.setReportFactory(instance, reportFactory.get());
    MainChartBinder.setMeasurementFactory(instance, measurementFactory.get());
    // localeHelper holds the AlertConfigViewModelFactory. The wind-alert config fragment receives
    // the same provider's instance through WindalertInjector.
    AlertConfigListAdapterBinder.setListAdapter(instance, localeHelper.get());
    return instance;
  }

  /**
   * BaseBillingFragment takes the 26 common fields plus the PurchaseRepository held in
   * crashReporter as its billing delegate.
   */
  private BaseBillingFragment populateBillingActivity(
      BaseBillingFragment instance) {
    MainChartBinder.setPreferences(instance, preferences.get());
    MainChartBinder.setAuthManager(instance, authManager.get());
    MainChartBinder.setLoginManager(instance, loginManager.get());
    MainChartBinder.setNotificationFactory(instance, notificationFactory.get());
    MainChartBinder.setSubscriptionManager(instance, subscriptionManager.get());
    MainChartBinder.setAlertConfigFactory(instance, alertConfigFactory.get());
    MainChartBinder.setMapRepository(instance, mapRepository.get());
    MainChartBinder.setWidgetFactory(instance, widgetFactory.get());
    MainChartBinder.setForecastMapSource(instance, forecastMapSource.get());
    MainChartBinder.setBillingFactory(instance, billingFactory.get());
    MainChartBinder.setWindAlertFactory(instance, windAlertFactory.get());
    MainChartBinder.setSessionFactory(instance, sessionFactory.get());
    MainChartBinder.setFavoriteFactory(instance, favoriteFactory.get());
    MainChartBinder.setHttpFactory(instance, httpFactory.get());
    MainChartBinder.setMapFactory(instance, mapFactory.get());
    MainChartBinder.setEventBus(instance, eventBus.get());
    MainChartBinder.setPushClient(instance, pushClient.get());
    MainChartBinder.setTimeFactory(instance, timeFactory.get());
    MainChartBinder.setSpotFactory(instance, spotFactory.get());
    MainChartBinder.setLocationFactory(instance, locationFactory.get());
    MainChartBinder.setConfigFactory(instance, configFactory.get());
    MainChartBinder.setJsonParser(instance, jsonParser.get());
    MainChartBinder.setCacheFactory(instance, cacheFactory.get());
    MainChartBinder.setTokenRepository(instance, tokenRepository.get());
    MainChartBinder.setReportFactory(instance, reportFactory.get());
    MainChartBinder.setMeasurementFactory(instance, measurementFactory.get());
    BillingDelegateSetter.setBillingDelegate(instance, crashReporter.get());
    return instance;
  }

  /**
   * BaseLoginFragment takes the 26 common fields plus the LoginViewModelFactory held in
   * rateAppHelper and the LoginPreferences held in appRater.
   */
  private BaseLoginFragment populateSignupFragment(BaseLoginFragment instance) {
    MainChartBinder.setPreferences(instance, preferences.get());
    MainChartBinder.setAuthManager(instance, authManager.get());
    MainChartBinder.setLoginManager(instance, loginManager.get());
    MainChartBinder.setNotificationFactory(instance, notificationFactory.get());
    MainChartBinder.setSubscriptionManager(instance, subscriptionManager.get());
    MainChartBinder.setAlertConfigFactory(instance, alertConfigFactory.get());
    MainChartBinder.setMapRepository(instance, mapRepository.get());
    MainChartBinder.setWidgetFactory(instance, widgetFactory.get());
    MainChartBinder.setForecastMapSource(instance, forecastMapSource.get());
    MainChartBinder.setBillingFactory(instance, billingFactory.get());
    MainChartBinder.setWindAlertFactory(instance, windAlertFactory.get());
    MainChartBinder.setSessionFactory(instance, sessionFactory.get());
    MainChartBinder.setFavoriteFactory(instance, favoriteFactory.get());
    MainChartBinder.setHttpFactory(instance, httpFactory.get());
    MainChartBinder.setMapFactory(instance, mapFactory.get());
    MainChartBinder.setEventBus(instance, eventBus.get());
    MainChartBinder.setPushClient(instance, pushClient.get());
    MainChartBinder.setTimeFactory(instance, timeFactory.get());
    MainChartBinder.setSpotFactory(instance, spotFactory.get());
    MainChartBinder.setLocationFactory(instance, locationFactory.get());
    MainChartBinder.setConfigFactory(instance, configFactory.get());
    MainChartBinder.setJsonParser(instance, jsonParser.get());
    MainChartBinder.setCacheFactory(instance, cacheFactory.get());
    MainChartBinder.setTokenRepository(instance, tokenRepository.get());
    MainChartBinder.setReportFactory(instance, reportFactory.get());
    MainChartBinder.setMeasurementFactory(instance, measurementFactory.get());
    LoginFragmentSetters.setLoginViewModelFactory(instance, rateAppHelper.get());
    LoginFragmentSetters.setLoginState(instance, appRater.get());
    return instance;
  }

  /**
   * BaseFragment takes exactly the 26 common MainChartBinder fields and nothing else.
   */
  private BaseFragment populateSpotActivity(BaseFragment instance) {
    MainChartBinder.setPreferences(instance, preferences.get());
    MainChartBinder.setAuthManager(instance, authManager.get());
    MainChartBinder.setLoginManager(instance, loginManager.get());
    MainChartBinder.setNotificationFactory(instance, notificationFactory.get());
    MainChartBinder.setSubscriptionManager(instance, subscriptionManager.get());
    MainChartBinder.setAlertConfigFactory(instance, alertConfigFactory.get());
    MainChartBinder.setMapRepository(instance, mapRepository.get());
    MainChartBinder.setWidgetFactory(instance, widgetFactory.get());
    MainChartBinder.setForecastMapSource(instance, forecastMapSource.get());
    MainChartBinder.setBillingFactory(instance, billingFactory.get());
    MainChartBinder.setWindAlertFactory(instance, windAlertFactory.get());
    MainChartBinder.setSessionFactory(instance, sessionFactory.get());
    MainChartBinder.setFavoriteFactory(instance, favoriteFactory.get());
    MainChartBinder.setHttpFactory(instance, httpFactory.get());
    MainChartBinder.setMapFactory(instance, mapFactory.get());
    MainChartBinder.setEventBus(instance, eventBus.get());
    MainChartBinder.setPushClient(instance, pushClient.get());
    MainChartBinder.setTimeFactory(instance, timeFactory.get());
    MainChartBinder.setSpotFactory(instance, spotFactory.get());
    MainChartBinder.setLocationFactory(instance, locationFactory.get());
    MainChartBinder.setConfigFactory(instance, configFactory.get());
    MainChartBinder.setJsonParser(instance, jsonParser.get());
    MainChartBinder.setCacheFactory(instance, cacheFactory.get());
    MainChartBinder.setTokenRepository(instance, tokenRepository.get());
    MainChartBinder.setReportFactory(instance, reportFactory.get());
    MainChartBinder.setMeasurementFactory(instance, measurementFactory.get());
    return instance;
  }

  /**
   * ForecastInfoDialog takes two fields: the PreferenceStore and the AdSettingsRepository held in
   * videoRepository.
   */
  private ForecastInfoDialog populateDialogFragment(ForecastInfoDialog instance) {
    ForecastFieldInjector.setPreferences(instance, preferences.get());
    ForecastFieldInjector.setAdConfig(instance, videoRepository.get());
    return instance;
  }

  /**
   * FragmentSettings uses its own helper with 12 fields. Among the inject targets it is the only
   * one that receives chartFactory, unitRepository and forecastFactory.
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
   * The 17 common ChartViewBinder fields plus the LoginViewModelFactory held in rateAppHelper,
   * passed as the state holder.
   */
  private ActivityResetPassword populateResetPasswordActivity(
      ActivityResetPassword instance) {
    ChartViewBinder.setPreferences(instance, preferences.get());
    ChartViewBinder.setSubscriptionManager(instance, subscriptionManager.get());
    ChartViewBinder.setSpotFactory(instance, spotFactory.get());
    ChartViewBinder.setRegionRepository(instance, regionRepository.get());
    ChartViewBinder.setNotificationFactory(instance, notificationFactory.get());
    ChartViewBinder.setSearchFactory(instance, searchFactory.get());
    ChartViewBinder.setAuthManager(instance, authManager.get());
    ChartViewBinder.setTimeFactory(instance, timeFactory.get());
    ChartViewBinder.setCrashReporter(instance, crashReporter.get());
    ChartViewBinder.setBillingFactory(instance, billingFactory.get());
    ChartViewBinder.setSessionFactory(instance, sessionFactory.get());
    ChartViewBinder.setWindAlertFactory(instance, windAlertFactory.get());
    ChartViewBinder.setEventBus(instance, eventBus.get());
    ChartViewBinder.setPushClient(instance, pushClient.get());
    ChartViewBinder.setLocationFactory(instance, locationFactory.get());
    ChartViewBinder.setSettingsFactory(instance, settingsFactory.get());
    ChartViewBinder.setJsonParser(instance, jsonParser.get());
    ResetPasswordFieldSetter.setStateHolder(instance, rateAppHelper.get());
    return instance;
  }

  /**
   * ActivityWidgetConfigure takes exactly the 17 common ChartViewBinder fields, the same set
   * BaseActivity gets.
   */
  private ActivityWidgetConfigure populateWidgetConfigureActivity(
      ActivityWidgetConfigure instance) {
    ChartViewBinder.setPreferences(instance, preferences.get());
    ChartViewBinder.setSubscriptionManager(instance, subscriptionManager.get());
    ChartViewBinder.setSpotFactory(instance, spotFactory.get());
    ChartViewBinder.setRegionRepository(instance, regionRepository.get());
    ChartViewBinder.setNotificationFactory(instance, notificationFactory.get());
    ChartViewBinder.setSearchFactory(instance, searchFactory.get());
    ChartViewBinder.setAuthManager(instance, authManager.get());
    ChartViewBinder.setTimeFactory(instance, timeFactory.get());
    ChartViewBinder.setCrashReporter(instance, crashReporter.get());
    ChartViewBinder.setBillingFactory(instance, billingFactory.get());
    ChartViewBinder.setSessionFactory(instance, sessionFactory.get());
    ChartViewBinder.setWindAlertFactory(instance, windAlertFactory.get());
    ChartViewBinder.setEventBus(instance, eventBus.get());
    ChartViewBinder.setPushClient(instance, pushClient.get());
    ChartViewBinder.setLocationFactory(instance, locationFactory.get());
    ChartViewBinder.setSettingsFactory(instance, settingsFactory.get());
    ChartViewBinder.setJsonParser(instance, jsonParser.get());
    return instance;
  }

  /**
   * The 17 common ChartViewBinder fields plus the LoginPreferences held in appRater.
   */
  private ActivityAccount populateAccountActivity(ActivityAccount instance) {
    ChartViewBinder.setPreferences(instance, preferences.get());
    ChartViewBinder.setSubscriptionManager(instance, subscriptionManager.get());
    ChartViewBinder.setSpotFactory(instance, spotFactory.get());
    ChartViewBinder.setRegionRepository(instance, regionRepository.get());
    ChartViewBinder.setNotificationFactory(instance, notificationFactory.get());
    ChartViewBinder.setSearchFactory(instance, searchFactory.get());
    ChartViewBinder.setAuthManager(instance, authManager.get());
    ChartViewBinder.setTimeFactory(instance, timeFactory.get());
    ChartViewBinder.setCrashReporter(instance, crashReporter.get());
    ChartViewBinder.setBillingFactory(instance, billingFactory.get());
    ChartViewBinder.setSessionFactory(instance, sessionFactory.get());
    ChartViewBinder.setWindAlertFactory(instance, windAlertFactory.get());
    ChartViewBinder.setEventBus(instance, eventBus.get());
    ChartViewBinder.setPushClient(instance, pushClient.get());
    ChartViewBinder.setLocationFactory(instance, locationFactory.get());
    ChartViewBinder.setSettingsFactory(instance, settingsFactory.get());
    ChartViewBinder.setJsonParser(instance, jsonParser.get());
    AccountProviderInjector.injectProvider(instance, appRater.get());
    return instance;
  }

  /**
   * WebcamsOverlayFragment takes the WebcamSource held in reportFactory, the AuthorizationService
   * held in sessionFactory, the FirebaseEventLogger held in billingFactory, and the
   * PreferenceStore.
   */
  private WebcamsOverlayFragment populateFavoritesFragment(
      WebcamsOverlayFragment instance) {
    WebcamsFieldInjector.setAdapter(instance, reportFactory.get());
    WebcamsFieldInjector.setDataSource(instance, sessionFactory.get());
    WebcamsFieldInjector.setAnalyticsService(instance, billingFactory.get());
    WebcamsFieldInjector.setPreferences(instance, preferences.get());
    return instance;
  }

  /**
   * The 17 common ChartViewBinder fields plus both login dependencies. The LoginViewModelFactory
   * is passed as the state holder and the LoginPreferences as the flow controller.
   */
  private ActivityLogin populateLoginActivity(ActivityLogin instance) {
    ChartViewBinder.setPreferences(instance, preferences.get());
    ChartViewBinder.setSubscriptionManager(instance, subscriptionManager.get());
    ChartViewBinder.setSpotFactory(instance, spotFactory.get());
    ChartViewBinder.setRegionRepository(instance, regionRepository.get());
    ChartViewBinder.setNotificationFactory(instance, notificationFactory.get());
    ChartViewBinder.setSearchFactory(instance, searchFactory.get());
    ChartViewBinder.setAuthManager(instance, authManager.get());
    ChartViewBinder.setTimeFactory(instance, timeFactory.get());
    ChartViewBinder.setCrashReporter(instance, crashReporter.get());
    ChartViewBinder.setBillingFactory(instance, billingFactory.get());
    ChartViewBinder.setSessionFactory(instance, sessionFactory.get());
    ChartViewBinder.setWindAlertFactory(instance, windAlertFactory.get());
    ChartViewBinder.setEventBus(instance, eventBus.get());
    ChartViewBinder.setPushClient(instance, pushClient.get());
    ChartViewBinder.setLocationFactory(instance, locationFactory.get());
    ChartViewBinder.setSettingsFactory(instance, settingsFactory.get());
    ChartViewBinder.setJsonParser(instance, jsonParser.get());
    ActivityLoginFieldSetter.setStateHolder(instance, rateAppHelper.get());
    ActivityLoginFieldSetter.setFlowController(instance, appRater.get());
    return instance;
  }

  /**
   * The 26 common MainChartBinder fields plus the AlertConfigViewModelFactory held in
   * localeHelper.
   */
  private FragmentWindalertConfig populateWindalertConfig(
      FragmentWindalertConfig instance) {
    MainChartBinder.setPreferences(instance, preferences.get());
    MainChartBinder.setAuthManager(instance, authManager.get());
    MainChartBinder.setLoginManager(instance, loginManager.get());
    MainChartBinder.setNotificationFactory(instance, notificationFactory.get());
    MainChartBinder.setSubscriptionManager(instance, subscriptionManager.get());
    MainChartBinder.setAlertConfigFactory(instance, alertConfigFactory.get());
    MainChartBinder.setMapRepository(instance, mapRepository.get());
    MainChartBinder.setWidgetFactory(instance, widgetFactory.get());
    MainChartBinder.setForecastMapSource(instance, forecastMapSource.get());
    MainChartBinder.setBillingFactory(instance, billingFactory.get());
    MainChartBinder.setWindAlertFactory(instance, windAlertFactory.get());
    MainChartBinder.setSessionFactory(instance, sessionFactory.get());
    MainChartBinder.setFavoriteFactory(instance, favoriteFactory.get());
    MainChartBinder.setHttpFactory(instance, httpFactory.get());
    MainChartBinder.setMapFactory(instance, mapFactory.get());
    MainChartBinder.setEventBus(instance, eventBus.get());
    MainChartBinder.setPushClient(instance, pushClient.get());
    MainChartBinder.setTimeFactory(instance, timeFactory.get());
    MainChartBinder.setSpotFactory(instance, spotFactory.get());
    MainChartBinder.setLocationFactory(instance, locationFactory.get());
    MainChartBinder.setConfigFactory(instance, configFactory.get());
    MainChartBinder.setJsonParser(instance, jsonParser.get());
    MainChartBinder.setCacheFactory(instance, cacheFactory.get());
    MainChartBinder.setTokenRepository(instance, tokenRepository.get());
    MainChartBinder.setReportFactory(instance, reportFactory.get());
    MainChartBinder.setMeasurementFactory(instance, measurementFactory.get());
    WindalertInjector.setLocaleHelper(instance, localeHelper.get());
    return instance;
  }

  /**
   * CurrentConditionsWidget takes six fields, matched by type: PreferenceStore, PreferenceService,
   * SettingsContract, FirebaseEventLogger, AuthorizationService and ApiEndpoint.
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
   * The application takes 12 fields. It is the only target that receives settingsRepository,
   * databaseHelper, webClient and apiClient directly.
   */
  private GalteviaApplication populateApplication(GalteviaApplication instance) {
    AppFieldBinder.setSettingsRepository(instance, settingsRepository.get());
    AppFieldBinder.setPreferences(instance, preferences.get());
    AppFieldBinder.setAuthManager(instance, authManager.get());
    AppFieldBinder.setDatabaseHelper(instance, databaseHelper.get());
    AppFieldBinder.setWebClient(instance, webClient.get());
    AppFieldBinder.setApiClient(instance, apiClient.get());
    AppFieldBinder.setSubscriptionManager(instance, subscriptionManager.get());
    AppFieldBinder.setSessionFactory(instance, sessionFactory.get());
    AppFieldBinder.setWindAlertFactory(instance, windAlertFactory.get());
    AppFieldBinder.setJsonParser(instance, jsonParser.get());
    AppFieldBinder.setAlertConfigFactory(instance, alertConfigFactory.get());
    AppFieldBinder.setWidgetFactory(instance, widgetFactory.get());
    return instance;
  }

  /**
   * LargePanelWidget takes nine fields, the same nine that WindPreviewWidget gets through
   * PushHelper. Its display state comes from imageRepository, not photoRepository.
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
   * MessagingService is the only inject target that receives profileFactory (BooleanSettings) and
   * passwordManager (ForecastModelStore).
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
   * Same nine providers as LargePanelWidget, set through PushHelper. A dependency added to one
   * widget type usually belongs in the other as well.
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

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each create(...) call receives the Provider fields as they stand at that moment, so a field
   * that is assigned further down would be passed as null. Every provider therefore has to be
   * placed below all of its inputs and above every provider that takes it. For example,
   * crashReporter needs analyticsTracker, sessionRepository, billingFactory and databaseHelper,
   * and all four are assigned above it.
   */
  private void initialize(final NetworkModule appModuleParam,
      final ServiceModule networkModuleParam,
      final HttpClientBuilder storageModuleParam,
      final ContextHolder dataModuleParam, final AppModule utilModuleParam,
      final PreferenceStoreFactory apiModuleParam) {
    // context comes first because preferences, apiClient and many later providers take it as
    // input.
    this.context = DoubleCheck.provider(ContextHolder_ContextFactory.create(dataModuleParam));
    this.preferences = DoubleCheck.provider(PreferenceStoreFactory_ProvideStoreFactory.create(apiModuleParam, context));
    this.apiClient = DoubleCheck.provider(HttpClientBuilder_BodyParserFactory.create(storageModuleParam, context));
    // settingsRepository is built from context, preferences and apiClient. Most repositories below
    // are created from settingsRepository alone, so it must stay ahead of them.
    this.settingsRepository = DoubleCheck.provider(AppModule_DatabaseFactory.create(utilModuleParam, context, preferences, apiClient));
    this.accountRepository = DoubleCheck.provider(AppModule_AccountRepositoryFactory.create(utilModuleParam, settingsRepository));
    this.notificationFactory = DoubleCheck.provider(ServiceModule_ImageLoaderFactory.create(networkModuleParam, preferences));
    this.searchFactory = DoubleCheck.provider(ServiceModule_LocaleFactory.create(networkModuleParam, context));
    this.locationRepository = DoubleCheck.provider(AppModule_ProvideRepositoryFactory.create(utilModuleParam, settingsRepository));
    this.forecastFactory = DoubleCheck.provider(ServiceModule_NotificationFactory.create(networkModuleParam, locationRepository, context));
    this.databaseHelper = DoubleCheck.provider(HttpClientBuilder_ProvideApiCacheFactory.create(storageModuleParam, context));
    this.favoriteRepository = DoubleCheck.provider(AppModule_FavoriteRepositoryFactory.create(utilModuleParam, settingsRepository));
    this.profileFactory = DoubleCheck.provider(ServiceModule_ProvideRequestFactory.create(networkModuleParam, context, databaseHelper, favoriteRepository, forecastFactory));
    this.spotRepository = DoubleCheck.provider(AppModule_ProvideSettingsFactory.create(utilModuleParam, settingsRepository));
    this.analyticsTracker = DoubleCheck.provider(ServiceModule_PhotoCacheFactory.create(networkModuleParam, spotRepository, forecastFactory, databaseHelper));
    // jsonParser (ConsentStore) needs only the module. sessionRepository, sessionFactory,
    // spotFactory, measurementFactory, regionRepository and settingsFactory all take it, so it has
    // to precede each of them.
    this.jsonParser = DoubleCheck.provider(ServiceModule_TimerFactory.create(networkModuleParam));
    this.sessionRepository = DoubleCheck.provider(ServiceModule_SessionRepositoryFactory.create(networkModuleParam, jsonParser));
    this.billingFactory = DoubleCheck.provider(ServiceModule_ContextTrackerFactory.create(networkModuleParam, context, preferences));
    this.crashReporter = DoubleCheck.provider(ServiceModule_SessionServiceFactory.create(networkModuleParam, context, analyticsTracker, sessionRepository, billingFactory, databaseHelper));
    // windAlertFactory (UserSession) depends on forecastFactory, profileFactory and crashReporter.
    // It is itself an input to spotFactory, pushClient, loginManager, eventBus, settingsFactory,
    // rateAppHelper and localeHelper, so its position is fixed between those two groups.
    this.windAlertFactory = DoubleCheck.provider(ServiceModule_ProvideDispatcherFactory.create(networkModuleParam, forecastFactory, profileFactory, crashReporter));
    this.sessionFactory = DoubleCheck.provider(ServiceModule_ReportProviderFactory.create(networkModuleParam, crashReporter, jsonParser, preferences, context));
    // spotFactory takes eight providers: accountRepository, preferences, notificationFactory,
    // searchFactory, windAlertFactory, sessionFactory and jsonParser, plus the module. All of them
    // must be assigned above this line.
    this.spotFactory = DoubleCheck.provider(ServiceModule_DataRepositoryFactory.create(networkModuleParam, accountRepository, preferences, notificationFactory, searchFactory, windAlertFactory, sessionFactory, jsonParser));
    this.chartFactory = DoubleCheck.provider(ServiceModule_ApiClientFactory.create(networkModuleParam));
    this.locationFactory = DoubleCheck.provider(ServiceModule_SettingsStoreFactory.create(networkModuleParam, settingsRepository));
    this.unitRepository = DoubleCheck.provider(AppModule_UnitRepositoryFactory.create(utilModuleParam, settingsRepository));
    this.measurementFactory = DoubleCheck.provider(ServiceModule_MicroAnnouncementFactory.create(networkModuleParam, jsonParser, context));
    this.timeFactory = DoubleCheck.provider(ServiceModule_ProvideWorkerFactory.create(networkModuleParam, context));
    this.settingsSyncProvider = DoubleCheck.provider(AppModule_SettingsSyncProviderFactory.create(utilModuleParam, settingsRepository));
    this.pushClient = DoubleCheck.provider(ServiceModule_SettingsSyncFactory.create(networkModuleParam, settingsSyncProvider, locationFactory, context, preferences, windAlertFactory));
    this.authManager = DoubleCheck.provider(ServiceModule_ProvideClientFactory.create(networkModuleParam, preferences, context, locationFactory));
    // passwordManager is built from databaseHelper and has to come before forecastRepository,
    // which takes it alongside settingsRepository.
    this.passwordManager = DoubleCheck.provider(AppModule_ProvideResponseCacheFactory.create(utilModuleParam, databaseHelper));
    this.forecastRepository = DoubleCheck.provider(AppModule_RemoteConfigFactory.create(utilModuleParam, settingsRepository, passwordManager));
    this.reportRepository = DoubleCheck.provider(AppModule_ProvideDataStoreFactory.create(utilModuleParam, settingsRepository));
    this.photoRepository = DoubleCheck.provider(AppModule_PhotoRepositoryFactory.create(utilModuleParam, settingsRepository));
    this.loginManager = DoubleCheck.provider(ServiceModule_ProvideSyncFactory.create(networkModuleParam, preferences, forecastRepository, reportRepository, windAlertFactory, sessionFactory, photoRepository));
    this.notificationRepository = DoubleCheck.provider(AppModule_ProvideSessionFactory.create(utilModuleParam, settingsRepository));
    this.subscriptionManager = DoubleCheck.provider(ServiceModule_LocationSearchFactory.create(networkModuleParam, notificationRepository, databaseHelper));
    this.cacheRepository = DoubleCheck.provider(AppModule_SpotListFactory.create(utilModuleParam, settingsRepository));
    this.alertConfigFactory = DoubleCheck.provider(ServiceModule_ConnectionStateFactory.create(networkModuleParam, cacheRepository));
    this.mapRepository = DoubleCheck.provider(AppModule_WeatherServiceFactory.create(utilModuleParam, settingsRepository));
    // webClient is the second ApiClient provider, separate from apiClient. webService,
    // forecastListFactory and widgetFactory are built on top of it.
    this.webClient = DoubleCheck.provider(HttpClientBuilder_ClientFactory.create(storageModuleParam, context));
    this.webService = DoubleCheck.provider(ServiceModule_LocationRepositoryFactory.create(networkModuleParam, webClient));
    this.forecastListFactory = DoubleCheck.provider(ServiceModule_ProvideOptionsFactory.create(networkModuleParam, context, webService));
    // widgetFactory needs both webService and forecastListFactory, so the order of these three
    // assignments cannot change.
    this.widgetFactory = DoubleCheck.provider(ServiceModule_ProvideServiceFactory.create(networkModuleParam, webClient, context, webService, forecastListFactory));
    this.forecastMapSource = DoubleCheck.provider(ServiceModule_ProvideLoggerFactory.create(networkModuleParam, forecastListFactory));
    this.configRepository = DoubleCheck.provider(AppModule_ConfigRepositoryFactory.create(utilModuleParam, settingsRepository));
    this.favoriteFactory = DoubleCheck.provider(ServiceModule_AlarmFactory.create(networkModuleParam, preferences, configRepository, databaseHelper));
    this.userRepository = DoubleCheck.provider(AppModule_StationListFactory.create(utilModuleParam, settingsRepository));
    this.httpFactory = DoubleCheck.provider(ServiceModule_AuthorizationFactory.create(networkModuleParam, preferences, userRepository));
    this.widgetRepository = DoubleCheck.provider(AppModule_ProvideUserFactory.create(utilModuleParam, settingsRepository));
    this.mapFactory = DoubleCheck.provider(ServiceModule_ForecastCacheFactory.create(networkModuleParam, widgetRepository, databaseHelper, locationFactory));
    this.stringListProvider = DoubleCheck.provider(AppModule_ListProviderFactory.create(utilModuleParam, settingsRepository));
    // eventBus needs authManager and windAlertFactory, both assigned above. It is a distinct
    // provider from pushClient, even though both are Provider<EventBus>.
    this.eventBus = DoubleCheck.provider(ServiceModule_ProvideResponseFactory.create(networkModuleParam, stringListProvider, locationFactory, context, windAlertFactory, authManager));
    this.messageRepository = DoubleCheck.provider(AppModule_ModelProviderFactory.create(utilModuleParam, settingsRepository));
    this.configFactory = DoubleCheck.provider(ServiceModule_ApiFactory.create(networkModuleParam, messageRepository));
    this.cacheFactory = DoubleCheck.provider(ServiceModule_HintStoreFactory.create(networkModuleParam, context));
    this.tokenRepository = DoubleCheck.provider(AppModule_ForecastServiceFactory.create(utilModuleParam, settingsRepository));
    this.rankingRepository = DoubleCheck.provider(AppModule_ProvideAccountFactory.create(utilModuleParam, settingsRepository));
    this.reportFactory = DoubleCheck.provider(ServiceModule_UserSessionFactory.create(networkModuleParam, rankingRepository, sessionFactory));
    this.regionRepository = DoubleCheck.provider(ServiceModule_SearchResultFactory.create(networkModuleParam, jsonParser));
    this.settingsFactory = DoubleCheck.provider(ServiceModule_TrackingFactory.create(networkModuleParam, jsonParser, windAlertFactory, unitRepository));
    // rateAppHelper and localeHelper are the only providers built from the NetworkModule. All the
    // others use the ServiceModule, AppModule, HttpClientBuilder, ContextHolder or
    // PreferenceStoreFactory.
    this.rateAppHelper = DoubleCheck.provider(NetworkModule_ProvideTokenStoreFactory.create(appModuleParam, windAlertFactory));
    this.appRater = DoubleCheck.provider(ServiceModule_ProvideTimerFactory.create(networkModuleParam, context));
    // imageRepository wraps photoRepository and subscriptionManager. It must precede localeHelper,
    // which takes it.
    this.imageRepository = DoubleCheck.provider(ServiceModule_PhotoRepositoryFactory.create(networkModuleParam, photoRepository, subscriptionManager));
    this.localeHelper = DoubleCheck.provider(NetworkModule_ProvideHttpHandlerFactory.create(appModuleParam, imageRepository, windAlertFactory));
    this.videoRepository = DoubleCheck.provider(AppModule_ProvideStorageFactory.create(utilModuleParam, settingsRepository));
  }

  /**
   * Each inject method hands the instance to a populate helper and ignores the return value, which
   * is the same object that was passed in. Every get() runs during this call, so any dependency
   * not yet created is created here.
   */
  @Override
  public void injectLargePanelWidget(LargePanelWidget instance) {
    populateNotificationDialog(instance);
  }

  @Override
  public void injectFragmentSettings(FragmentSettings instance) {
    populateSettings(instance);
  }

  @Override
  public void injectBaseActivity(BaseActivity instance) {
    populateMainActivity(instance);
  }

  @Override
  public void injectActivityLogin(ActivityLogin instance) {
    populateLoginActivity(instance);
  }

  @Override
  public void injectBaseBillingFragment(BaseBillingFragment instance) {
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
  public void injectActivityWidgetConfigure(ActivityWidgetConfigure instance) {
    populateWidgetConfigureActivity(instance);
  }

  @Override
  public void injectActivityResetPassword(ActivityResetPassword instance) {
    populateResetPasswordActivity(instance);
  }

  @Override
  public void injectGalteviaApplication(GalteviaApplication instance) {
    populateApplication(instance);
  }

  @Override
  public void injectAnnouncementDialogFragment(AnnouncementDialogFragment instance) {
    populateGraph(instance);
  }

  @Override
  public void injectFragmentWindalertConfig(FragmentWindalertConfig instance) {
    populateWindalertConfig(instance);
  }

  @Override
  public void injectFragmentAlertConfigList(FragmentAlertConfigList instance) {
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
  public void injectActivityAccount(ActivityAccount instance) {
    populateAccountActivity(instance);
  }

  /**
   * AnnouncementDialogFragment gets the FirebaseEventLogger held in billingFactory as its primary
   * provider, the AnnouncementStore held in spotFactory as secondary, and the PreferenceStore as
   * tertiary.
   */
  private AnnouncementDialogFragment populateGraph(AnnouncementDialogFragment instance) {
    FragmentFieldSetters.setSecondaryProvider(instance, spotFactory.get());
    FragmentFieldSetters.setTertiaryProvider(instance, preferences.get());
    FragmentFieldSetters.setPrimaryProvider(instance, billingFactory.get());
    return instance;
  }

  /**
   * Builder for AppComponent. It collects the six modules and constructs the component once all
   * are present.
   */
  public static final class Builder {
    private NetworkModule appModule;

    private ServiceModule networkModule;

    private HttpClientBuilder storageModule;

    private ContextHolder dataModule;

    private AppModule utilModule;

    private PreferenceStoreFactory apiModule;

    /**
     * Private, so builder() is the only way to get an instance.
     */
    private Builder() {
    }

    /**
     * The ContextHolder is the only module with a setter, so it always comes from the caller. It
     * is passed through Preconditions.checkNotNull before being stored.
     */
    public Builder setDataModule(ContextHolder dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    /**
     * No setter exists for the other five modules, so their fields are always null here and each
     * one is created with its no-arg constructor. Only the ContextHolder must be supplied; it is
     * checked by checkBuilderRequirement before the component is constructed.
     */
    public AppInjector build() {
      if (appModule == null) {
        this.appModule = new NetworkModule();
      }
      if (networkModule == null) {
        this.networkModule = new ServiceModule();
      }
      if (storageModule == null) {
        this.storageModule = new HttpClientBuilder();
      }
      Preconditions.checkBuilderRequirement(dataModule, ContextHolder.class);
      if (utilModule == null) {
        this.utilModule = new AppModule();
      }
      if (apiModule == null) {
        this.apiModule = new PreferenceStoreFactory();
      }
      // Arguments follow the constructor's parameter types in order: NetworkModule, ServiceModule,
      // HttpClientBuilder, ContextHolder, AppModule, PreferenceStoreFactory.
      return new AppComponent(appModule, networkModule, storageModule, dataModule, utilModule, apiModule);
    }
  }
}
