/*
 * Writes dependencies into a BaseActivity through one static setter per member. Each setter stores
 * the given value directly into the matching field, with no check and no side effect. Nothing here
 * enforces an order or completeness, so a member whose setter is never called keeps its default
 * value when the activity reads it.
 */
package app.activity;

import app.forecast.AnnouncementSource;
import app.forecast.AnnouncementStore;
import app.forecast.AppOpenCounter;
import app.forecast.AuthorizationService;
import app.forecast.Clock;
import app.forecast.ConsentStore;
import app.forecast.FirebaseEventLogger;
import app.forecast.HintManager;
import app.forecast.LocalHomeSpotStore;
import app.forecast.SettingsContract;
import app.forecast.UserSession;

import app.api.RegionRepository;

import app.billing.PurchaseRepository;

import events.EventBus;

import app.preferences.PreferenceStore;

public final class ChartViewBinder {
   public static final void bindAnalyticsService(BaseActivity instance, FirebaseEventLogger value) {
      instance.analyticsService = value;
   }

   public static final void bindAnnouncementService(BaseActivity instance, AnnouncementStore value) {
      instance.announcementService = value;
   }

   public static final void bindAppOpenCountService(BaseActivity instance, AppOpenCounter value) {
      instance.appOpenCountService = value;
   }

   public static final void bindAuthorizationService(BaseActivity instance, AuthorizationService value) {
      instance.authorizationService = value;
   }

   public static final void bindBannerDao(BaseActivity instance, RegionRepository value) {
      instance.bannerDAO = value;
   }

   public static final void bindBetaCampaignService(BaseActivity instance, AnnouncementSource value) {
      instance.betaCampaignService = value;
   }

   public static final void bindCorrectedDateService(BaseActivity instance, Clock value) {
      instance.correctedDateService = value;
   }

   public static final void bindFavoriteService(BaseActivity instance, LocalHomeSpotStore value) {
      instance.favoriteService = value;
   }

   /**
    * This method and bindSettingsSyncService both take an EventBus, so the compiler cannot catch a
    * value passed to the wrong one. The method name alone decides whether favoriteSyncService or
    * settingsSyncService receives it.
    */
   public static final void bindFavoriteSyncService(BaseActivity instance, EventBus value) {
      instance.favoriteSyncService = value;
   }

   public static final void bindHintService(BaseActivity instance, HintManager value) {
      instance.hintService = value;
   }

   public static final void bindPaymentService(BaseActivity instance, PurchaseRepository value) {
      instance.paymentService = value;
   }

   /**
    * Takes app.preferences.PreferenceStore. bindWidgetFavoriteService takes the app.forecast type
    * with the same simple name, which is written fully qualified because both cannot be imported.
    */
   public static final void bindPreferences(BaseActivity instance, PreferenceStore value) {
      instance.preferences = value;
   }

   /**
    * remoteConfigService is typed as ConsentStore. The same type goes to consentStore in
    * AppFieldBinder and to remoteConfigService in MainChartBinder.
    */
   public static final void bindRemoteConfigService(BaseActivity instance, ConsentStore value) {
      instance.remoteConfigService = value;
   }

   public static final void bindSessionService(BaseActivity instance, UserSession value) {
      instance.sessionService = value;
   }

   public static final void bindSettingsSyncService(BaseActivity instance, EventBus value) {
      instance.settingsSyncService = value;
   }

   public static final void bindDataService(BaseActivity instance, SettingsContract value) {
      instance.dataService = value;
   }

   public static final void bindWidgetFavoriteService(BaseActivity instance, app.forecast.PreferenceStore value) {
      instance.widgetFavoriteService = value;
   }
}
