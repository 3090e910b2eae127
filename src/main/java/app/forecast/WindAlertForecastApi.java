/*
 * Wraps another ForecastSource and marks the forecast entries that match the user's wind alert
 * configurations. getForecast combines the delegate's forecast stream with an alert-config stream
 * through combineLatest and a ForecastCombineMapper. The config stream is an empty list for
 * logged-out users; otherwise it depends on a WIND_ALERTS feature check handled by
 * ToggleResultHandler. Matching builds one WindAlertMatcher per forecast result and records
 * matches on the forecast data in place.
 */
package app.forecast;

import app.api.AlertConfigService;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;
import com.galtevia.data.WeatherData;
import com.galtevia.data.alertconfig.AlertConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

/**
 * Combines forecast and wind alerts. Forecast entries for the given spot that match the wind alert
 * criteria are recorded as wind alert matches.
 */
public final class WindAlertForecastApi implements ForecastSource {

   private final ForecastSource delegate;

   private final UserSession sessionService;

   private final AuthorizationService authorizationService;

   private final AlertConfigService windAlertConfigApi;

   public WindAlertForecastApi(ForecastSource delegate, UserSession sessionService, AuthorizationService authorizationService, AlertConfigService windalertConfigAPI) {
      this.delegate = delegate;
      this.sessionService = sessionService;
      this.authorizationService = authorizationService;
      this.windAlertConfigApi = windalertConfigAPI;
   }

   /**
    * The authorized Boolean is unboxed, so it must be non-null. An empty config response defaults
    * to a successful empty list, and ResultDataExtractor turns null data into an empty list, so
    * this stream emits a list either way.
    */
   static ObservableSource authorizedAlertConfigs(WindAlertForecastApi source, Boolean authorized) {
      ObservableSource result;
      if (authorized) {
         result = source.windAlertConfigApi.getAlertConfigs(source.sessionService.getUserId(), false, false).toObservable().defaultIfEmpty(ApiResult.Companion.success(new ApiTimeData(), CollectionsKt.emptyList())).map(ResultDataExtractor.INSTANCE);
      } else {
         result = Observable.just(new ArrayList<>());
      }

      return result;
   }

   static List toAlertList(ApiResult result) {
      List alerts;
      if (result.getData() != null) {
         alerts = (List)result.getData();
      } else {
         alerts = CollectionsKt.emptyList();
      }

      return alerts;
   }

   static ApiResult combineWithAlerts(WindAlertForecastApi source, Spot spot, ForecastModel forecastModel, ApiResult forecastDataApiResult, List windAlertConfigs) {
      return source.matchWindAlerts(forecastDataApiResult, windAlertConfigs, spot, forecastModel);
   }

   /**
    * takeLast(1) emits only when the feature check completes, so forecasts are held back until
    * then, and only its final value decides which configs load.
    */
   private final Observable<List<AlertConfig>> loadAlertConfigs() {
      Observable configs;
      if (this.sessionService.isLoggedIn()) {
         configs = this.authorizationService.checkFeature(AuthorizationService.AuthorizationFeature.WIND_ALERTS).takeLast(1).flatMap(new ToggleResultHandler(this));
      } else {
         configs = Observable.just(new ArrayList<>());
      }

      return configs;
   }

   /**
    * Mutates the ForecastData held by the given result and returns that same result; nothing is
    * matched when there are no configs, no data, or the spot is incomplete.
    */
   private final ApiResult<ForecastData> matchWindAlerts(ApiResult<ForecastData> forecastDataApiResult, List<AlertConfig> windAlertConfigs, Spot spot, ForecastModel forecastModel) {
      ForecastData forecastData = forecastDataApiResult.getData();
      if (!windAlertConfigs.isEmpty() && forecastData != null && spot.isComplete()) {
         List<WeatherData> weatherDataList = forecastData.getForecasts();
         WindAlertMatcher alertMatcher = new WindAlertMatcher(spot.getSpotId(), spot.getTimeZone(), windAlertConfigs, forecastModel);
         Iterator<WeatherData> iterator = weatherDataList.iterator();

         while(iterator.hasNext()) {
            WeatherData weatherData = iterator.next();
            if (alertMatcher.matchesAnyAlert(weatherData)) {
               forecastData.addWindAlertConfigMatch(weatherData);
            }
         }
      }

      return forecastDataApiResult;
   }

   @Override
   public Observable<ApiResult<ForecastData>> getForecast(Spot spot, ForecastModel forecastModel) {
      // Both streams must emit before any forecast is delivered, and each later emission from
      // either one runs the matching again.
      Observable forecast = Observable.combineLatest(this.delegate.getForecast(spot, forecastModel), this.loadAlertConfigs(), new ForecastCombineMapper(this, spot, forecastModel));
      return forecast;
   }
}
