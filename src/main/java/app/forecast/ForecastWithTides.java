/*
 * Produces forecast streams for a spot and adds tide entries when the spot's features report
 * tides. getForecast either returns the app.api forecast stream unchanged, or combines it with the
 * tide stream, maps each combined value with a ForecastModelLoader bound to the model and this
 * instance, and folds the results with scan and AlertCombiner. combineWithTides uses nearest-event
 * tide matching for GFS and exact-time matching for every other model, and both copy the forecast
 * entries in order into a new ForecastData.
 */
package app.forecast;

import app.api.TideApi;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;
import com.galtevia.data.WeatherData;
import com.galtevia.data.tide.TideData;
import com.galtevia.data.tide.TideEntry;
import kotlin.Pair;
import io.reactivex.rxjava3.core.Observable;

/**
 * Gets forecast in a given ForecastModel and attaches the nearest available tide
 */
public final class ForecastWithTides implements ForecastSource {
   /**
    * Upstream forecast source from app.api, distinct from the ForecastSource interface implemented
    * here.
    */
   private final app.api.ForecastSource forecastApi;
   private final TideApi tideApi;

   public ForecastWithTides(app.api.ForecastSource forecastAPI, TideApi tideAPI) {
      this.forecastApi = forecastAPI;
      this.tideApi = tideAPI;
   }

   static Pair pairResults(ApiResult forecastResult, ApiResult tideResult) {
      return new Pair<>(forecastResult, tideResult);
   }

   /**
    * Only the tide result's data is read, and the returned ApiResult is built from the forecast
    * result. Missing tide data leaves the forecast data without tides, and missing forecast data
    * yields null data even when tides exist.
    */
   static ApiResult combineWithTides(ForecastModel forecastModel, ForecastWithTides source, Pair pair) {
      ForecastData forecastData = (ForecastData)((ApiResult)pair.getFirst()).getData();
      TideData tideData = (TideData)((ApiResult)pair.getSecond()).getData();
      ApiResult result;
      if (forecastData != null && tideData != null) {
         if (forecastModel == ForecastModel.GFS) {
            result = ApiResult.Companion.from((ApiResult)pair.getFirst(), source.attachNearestTides(forecastData, tideData));
         } else {
            result = ApiResult.Companion.from((ApiResult)pair.getFirst(), source.attachTidesByTime(forecastData, tideData));
         }
      } else if (forecastData != null) {
         result = ApiResult.Companion.from((ApiResult)pair.getFirst(), forecastData);
      } else {
         result = ApiResult.Companion.from((ApiResult)pair.getFirst(), (ForecastData)null);
      }

      return result;
   }

   static ApiResult mergeNewer(ApiResult obj, ApiResult newer) {
      return obj.merge(newer);
   }

   /**
    * With no tides the same ForecastData instance is returned, not a copy; otherwise the output
    * has the same count and order as the input.
    */
   private final ForecastData attachNearestTides(ForecastData forecastData, TideData tideData) {
      if (tideData.getTides().isEmpty()) {
         return forecastData;
      } else {
         ForecastData forecastDataWithTides = new ForecastData(forecastData.getApiTimeData(), forecastData.getForecasts().size());
         int lastIndex = forecastData.getForecasts().size() - 1;
         if (lastIndex >= 0) {
            int i = 0;

            while(true) {
               int next = i + 1;
               WeatherData weatherData = forecastData.getForecasts().get(i);
               long timestamp = weatherData.getDateUTC();
               TideEntry tide = tideData.getTideEntry(timestamp);
               // A zero low/high water time counts as no event at this hour, which starts the
               // neighbour search.
               if (tide != null && tide.getDateLowHighWaterUTC() != 0L) {
                  forecastDataWithTides.addForecast(weatherData.attachTide(tide));
               } else {
                  // look in the neighbouring hours for a low/high water within 90 minutes of the forecast time
                  for (int hourOffset = -2; hourOffset <= 1; ++hourOffset) {
                     if (hourOffset == 0) {
                        continue;
                     }

                     // Offsets -2, -1 and +1 hours are tried in that order and the first
                     // qualifying entry wins. Example: for a 12:00 forecast, if the 10:00 entry
                     // fails and the 11:00 entry has high water at 10:45, that is 75 minutes
                     // earlier, inside the window, so it is attached.
                     long nextTimestamp = timestamp + (long)hourOffset * 3600000L;
                     TideEntry nextTide = tideData.getTideEntry(nextTimestamp);
                     // 5400000 ms is 90 minutes; the window excludes a time exactly 90 minutes
                     // before and includes one exactly 90 minutes after.
                     if (nextTide != null && nextTide.getDateLowHighWaterUTC() > timestamp - 5400000L && nextTide.getDateLowHighWaterUTC() <= timestamp + 5400000L) {
                        tide = nextTide;
                        break;
                     }
                  }

                  // If no neighbour qualifies, the exact-time lookup is attached anyway, even when
                  // it is null or has no event time.
                  forecastDataWithTides.addForecast(weatherData.attachTide(tide));
               }

               if (next > lastIndex) {
                  return forecastDataWithTides;
               }

               i = next;
            }
         } else {
            return forecastDataWithTides;
         }
      }
   }

   /**
    * Each entry gets whatever getTideEntry returns for its exact time, null included, with no
    * neighbour search.
    */
   private final ForecastData attachTidesByTime(ForecastData forecastData, TideData tideData) {
      if (tideData.getTides().isEmpty()) {
         return forecastData;
      } else {
         ForecastData forecastDataWithTides = new ForecastData(forecastData.getApiTimeData(), forecastData.getForecasts().size());
         if (!tideData.getTides().isEmpty()) {
            int lastIndex = forecastData.getForecasts().size() - 1;
            if (lastIndex >= 0) {
               int i = 0;

               while(true) {
                  int next = i + 1;
                  WeatherData weatherData = forecastData.getForecasts().get(i);
                  forecastDataWithTides.addForecast(weatherData.attachTide(tideData.getTideEntry(weatherData.getDateUTC())));
                  if (next > lastIndex) {
                     return forecastDataWithTides;
                  }

                  i = next;
               }
            }
         }

         return forecastDataWithTides;
      }
   }

   @Override
   public Observable<ApiResult<ForecastData>> getForecast(Spot spot, final ForecastModel forecastModel) {
      Observable result;
      if (spot.getFeatures().getHasTides()) {
         Observable forecastObservable = this.forecastApi.getForecast(spot, forecastModel);
         Observable tideObservable = this.tideApi.getTideData(spot);
         // combineLatest waits for one value from each stream, then calls ApiResultPairCombiner
         // again whenever either updates; scan passes each mapped result along with the previous
         // accumulated one to AlertCombiner.
         result = Observable.combineLatest(forecastObservable, tideObservable, ApiResultPairCombiner.INSTANCE)
            .map(new ForecastModelLoader(forecastModel, this))
            .scan(AlertCombiner.INSTANCE);
      } else {
         result = this.forecastApi.getForecast(spot, forecastModel);
      }

      return result;
   }
}
