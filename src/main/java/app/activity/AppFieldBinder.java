/*
 * Writes dependencies into a GalteviaApplication, with one static method per member that takes the
 * target instance and the value. Ten of the twelve methods store the value straight into a field.
 * The ForecastTileSource and RepositoryContract setters instead pass the value to a registration
 * method on the application, so that method's effect runs at bind time. Nothing here fixes the
 * order in which the setters are called.
 */
package app.activity;

import app.forecast.AuthorizationService;
import app.forecast.ConsentStore;
import app.forecast.ForecastTileSource;
import app.forecast.LocalHomeSpotStore;
import app.forecast.RepositoryContract;
import app.forecast.SettingsContract;
import app.forecast.UserSession;

import app.api.HttpQuery;

import okhttp3.Cache;

import storage.DatabaseHelper;

import app.preferences.PreferenceStore;

import com.galtevia.app.GalteviaApplication;

/**
 * Static setters for GalteviaApplication's injected members. Most assign a field directly, with
 * no null check, so a member stays unset until its setter runs.
 */
public final class AppFieldBinder {
   public static final void bindAuthorizationService(GalteviaApplication instance, AuthorizationService value) {
      instance.authorizationService = value;
   }

   public static final void bindLocalHomeSpotStore(GalteviaApplication instance, LocalHomeSpotStore value) {
      instance.localHomeSpotStore = value;
   }

   /**
    * This method and bindSecondaryApiClient both take an okhttp3 Cache. Because the types match,
    * only the method the caller picks decides whether apiClient or secondaryApiClient receives it.
    */
   public static final void bindApiClient(GalteviaApplication instance, Cache value) {
      instance.apiClient = value;
   }

   public static final void bindHttpQuery(GalteviaApplication instance, HttpQuery value) {
      instance.httpQuery = value;
   }

   public static final void bindDatabaseHelper(GalteviaApplication instance, DatabaseHelper value) {
      instance.databaseHelper = value;
   }

   public static final void bindPreferences(GalteviaApplication instance, PreferenceStore value) {
      instance.preferences = value;
   }

   public static final void bindConsentStore(GalteviaApplication instance, ConsentStore value) {
      instance.consentStore = value;
   }

   public static final void bindUserSession(GalteviaApplication instance, UserSession value) {
      instance.userSession = value;
   }

   public static final void bindForecastTileSource(GalteviaApplication instance, ForecastTileSource value) {
      // Unlike the plain assignments, this passes the value to registerForecastTileSource, so its
      // effect on the instance is whatever that method does.
      instance.registerForecastTileSource(value);
   }

   public static final void bindRepositoryContract(GalteviaApplication instance, RepositoryContract value) {
      instance.registerRepositoryContract(value);
   }

   public static final void bindSettingsContract(GalteviaApplication instance, SettingsContract value) {
      instance.settingsContract = value;
   }

   public static final void bindSecondaryApiClient(GalteviaApplication instance, Cache value) {
      instance.secondaryApiClient = value;
   }
}
