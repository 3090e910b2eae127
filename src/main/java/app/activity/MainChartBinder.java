/*
 * Writes dependencies into a BaseFragment through one static setter per member. Each setter is a
 * plain field assignment with no null check and no other effect. It mirrors ChartViewBinder and
 * shares several member names and types with it, such as analyticsService, favoriteService and the
 * two EventBus sync members. It also adds setters for forecast, map, report, news, search, webcam
 * and alert members. Calls can come in any order, but a member read before its setter runs still
 * holds its default value.
 */
package app.activity;

import app.forecast.AlertService;
import app.forecast.AlertRepositorySource;
import app.forecast.AnnouncementStore;
import app.forecast.AnnouncementTracker;
import app.forecast.ApiEndpoint;
import app.forecast.AuthorizationService;
import app.forecast.Clock;
import app.forecast.ConsentStore;
import app.forecast.FirebaseEventLogger;
import app.forecast.ForecastMapSource;
import app.forecast.ForecastSource;
import app.forecast.ForecastTileSource;
import app.forecast.HintManager;
import app.forecast.LocalHomeSpotStore;
import app.forecast.RepositoryContract;
import app.forecast.RssFeedService;
import app.forecast.SettingsContract;
import app.forecast.SpotSource;
import app.forecast.UserSession;
import app.forecast.WebcamSource;

import app.api.ForecastMapMetadataSource;
import app.api.PositionSource;

import events.EventBus;

import app.preferences.PreferenceStore;

public final class MainChartBinder {
   public static final void bindAnalyticsService(BaseFragment instance, FirebaseEventLogger value) {
      instance.analyticsService = value;
   }

   public static final void bindAnnouncementService(BaseFragment instance, AnnouncementStore value) {
      instance.announcementService = value;
   }

   public static final void bindAuthorizationService(BaseFragment instance, AuthorizationService value) {
      instance.authorizationService = value;
   }

   public static final void bindCorrectedDateService(BaseFragment instance, Clock value) {
      instance.correctedDateService = value;
   }

   public static final void bindCurrentConditionsService(BaseFragment instance, ApiEndpoint value) {
      instance.currentConditionsService = value;
   }

   public static final void bindDataTileService(BaseFragment instance, ForecastTileSource value) {
      instance.dataTileService = value;
   }

   public static final void bindDomainMaskService(BaseFragment instance, ForecastMapSource value) {
      instance.domainMaskService = value;
   }

   public static final void bindFavoriteService(BaseFragment instance, LocalHomeSpotStore value) {
      instance.favoriteService = value;
   }

   /**
    * Takes the same EventBus type as bindSettingsSyncService, so only the method chosen separates
    * favoriteSyncService from settingsSyncService. Swapping the two calls would still compile, and
    * the two members would receive each other's values.
    */
   public static final void bindFavoriteSyncService(BaseFragment instance, EventBus value) {
      instance.favoriteSyncService = value;
   }

   public static final void bindForecastMapService(BaseFragment instance, ForecastMapMetadataSource value) {
      instance.forecastMapService = value;
   }

   public static final void bindForecastService(BaseFragment instance, ForecastSource value) {
      instance.forecastService = value;
   }

   /**
    * The field geoIPAPI is used with the spelling it has. Only the setter's name differs.
    */
   public static final void bindGeoIpApi(BaseFragment instance, PositionSource value) {
      instance.geoIPAPI = value;
   }

   public static final void bindHintService(BaseFragment instance, HintManager value) {
      instance.hintService = value;
   }

   /**
    * mapReportsService holds an AlertRepositorySource, while windAlertService below holds an
    * AlertService. The two are separate types and cannot be passed to each other's setter.
    */
   public static final void bindMapReportsService(BaseFragment instance, AlertRepositorySource value) {
      instance.mapReportsService = value;
   }

   public static final void bindMicroAnnouncementDao(BaseFragment instance, AnnouncementTracker value) {
      instance.microAnnouncementDAO = value;
   }

   public static final void bindNewsService(BaseFragment instance, RssFeedService value) {
      instance.newsService = value;
   }

   public static final void bindPastReportService(BaseFragment instance, SpotSource value) {
      instance.pastReportService = value;
   }

   /**
    * Receives app.preferences.PreferenceStore, while bindWidgetFavoriteService needs
    * app.forecast.PreferenceStore. The latter is written in full because both types share a simple
    * name.
    */
   public static final void bindPreferences(BaseFragment instance, PreferenceStore value) {
      instance.preferences = value;
   }

   public static final void bindRemoteConfigService(BaseFragment instance, ConsentStore value) {
      instance.remoteConfigService = value;
   }

   /**
    * searchService is typed RepositoryContract, the same type that AppFieldBinder hands to
    * GalteviaApplication through registerRepositoryContract.
    */
   public static final void bindSearchService(BaseFragment instance, RepositoryContract value) {
      instance.searchService = value;
   }

   public static final void bindSessionService(BaseFragment instance, UserSession value) {
      instance.sessionService = value;
   }

   public static final void bindSettingsSyncService(BaseFragment instance, EventBus value) {
      instance.settingsSyncService = value;
   }

   /**
    * spotService holds a SettingsContract. ChartViewBinder stores the same type in
    * BaseActivity.dataService.
    */
   public static final void bindSpotService(BaseFragment instance, SettingsContract value) {
      instance.spotService = value;
   }

   public static final void bindWebcamsService(BaseFragment instance, WebcamSource value) {
      instance.webcamsService = value;
   }

   public static final void bindWidgetFavoriteService(BaseFragment instance, app.forecast.PreferenceStore value) {
      instance.widgetFavoriteService = value;
   }

   public static final void bindWindAlertService(BaseFragment instance, AlertService value) {
      instance.windAlertService = value;
   }
}
