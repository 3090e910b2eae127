/*
 * Decides whether a single forecast entry satisfies any of a list of wind forecast alert
 * configurations for one spot and forecast model. matchesAnyAlert filters configs by content type,
 * spot id and source, then requires wind speed (optionally gusts), direction, hour and weekday all
 * to match. Hour and weekday are read in the spot's time zone through one Calendar that each check
 * sets before reading, so concurrent calls on one instance would share and overwrite that
 * Calendar's time.
 */
package app.forecast;

import com.galtevia.data.ForecastModel;
import com.galtevia.data.IntercardinalDirection;
import com.galtevia.data.WeatherData;
import com.galtevia.data.alertconfig.AlertConfig;
import com.galtevia.data.alertconfig.AlertConfigOptions;
import com.galtevia.data.alertconfig.WindFCAlertConfigContent;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public final class WindAlertMatcher {

   private final String spotId;
   private final List<AlertConfig> alertConfigs;
   private final ForecastModel forecastModel;
   /**
    * Created once in the spot's time zone and reused; every reader sets its time first.
    */
   private final Calendar calendar;

   public WindAlertMatcher(String spotId, TimeZone spotTimeZone, List<AlertConfig> alertConfigs, ForecastModel forecastModel) {
      this.spotId = spotId;
      this.alertConfigs = alertConfigs;
      this.forecastModel = forecastModel;
      Calendar spotCalendar = Calendar.getInstance(spotTimeZone);
      this.calendar = spotCalendar;
   }

   // Monday-based day index: Monday is 0, Sunday is 6
   private final int dayOfWeekIndex(long timeMillis, Calendar calendar) {
      calendar.setTimeInMillis(timeMillis);
      int index;
      // Field 7 is Calendar.DAY_OF_WEEK, which numbers Sunday 1 through Saturday 7, so Sunday
      // falls to default. Example: Wednesday is 4, giving index 2.
      switch (calendar.get(7)) {
         case 2:
            index = 0;
            break;
         case 3:
            index = 1;
            break;
         case 4:
            index = 2;
            break;
         case 5:
            index = 3;
            break;
         case 6:
            index = 4;
            break;
         case 7:
            index = 5;
            break;
         default:
            index = 6;
      }

      return index;
   }

   private final boolean matchesWindSpeed(WeatherData forecastData, WindFCAlertConfigContent alertConfigContent) {
      boolean matches;
      // A NaN speed never matches, and the bounds are inclusive: with a 12 to 25 range, speeds of
      // 12 and 25 match and 25.5 does not.
      if (!Float.isNaN(forecastData.getWindSpeed()) && forecastData.getWindSpeed() >= alertConfigContent.getWindspeedFrom() && forecastData.getWindSpeed() <= alertConfigContent.getWindspeedTo()) {
         matches = true;
      } else {
         matches = false;
      }

      return matches;
   }

   private final boolean matchesGusts(WeatherData forecastData, WindFCAlertConfigContent alertConfigContent) {
      boolean matches;
      // Gusts are checked against the same wind speed range, not a separate gust range.
      if (!Float.isNaN(forecastData.getGustsSpeed()) && forecastData.getGustsSpeed() >= alertConfigContent.getWindspeedFrom() && forecastData.getGustsSpeed() <= alertConfigContent.getWindspeedTo()) {
         matches = true;
      } else {
         matches = false;
      }

      return matches;
   }

   private final boolean matchesWind(WeatherData forecastData, WindFCAlertConfigContent alertConfigContent) {
      boolean matches;
      // With gusts included, either sustained speed or gusts in range is enough.
      if (alertConfigContent.getIncludeGusts()) {
         if (!this.matchesWindSpeed(forecastData, alertConfigContent) && !this.matchesGusts(forecastData, alertConfigContent)) {
            matches = false;
         } else {
            matches = true;
         }
      } else {
         matches = this.matchesWindSpeed(forecastData, alertConfigContent);
      }

      return matches;
   }

   // a wind direction of 999 means the direction is unknown
   private final boolean matchesDirection(WeatherData forecastData, WindFCAlertConfigContent alertConfigContent) {
      if (forecastData.getWindDirection() == 999) {
         return false;
      } else {
         // An empty direction list matches nothing.
         Iterator<IntercardinalDirection> iterator = alertConfigContent.getDirections().iterator();

         while(iterator.hasNext()) {
            IntercardinalDirection intercardinalDirection = iterator.next();
            if (intercardinalDirection.isInSector(forecastData.getWindDirection())) {
               return true;
            }
         }

         return false;
      }
   }

   // hour 24 in the options stands for every hour
   private final boolean matchesHours(WeatherData forecastData, AlertConfigOptions alertConfigOptions, Calendar calendar) {
      calendar.setTimeInMillis(forecastData.getDateUTC());
      // Field 11 is Calendar.HOUR_OF_DAY, 0 to 23 in the spot's time zone.
      int hour = calendar.get(11);
      boolean matches;
      if (!alertConfigOptions.getIncludeHours().contains(hour) && !alertConfigOptions.getIncludeHours().contains(24)) {
         matches = false;
      } else {
         matches = true;
      }

      return matches;
   }

   // day 7 in the options stands for every day
   private final boolean matchesDays(WeatherData forecastData, AlertConfigOptions alertConfigOptions, Calendar calendar) {
      boolean matches;
      if (alertConfigOptions.getIncludeDays().contains(7)) {
         matches = true;
      } else {
         // Example: a Sunday entry gives index 6, so it matches only if the days contain 6 (or 7).
         int dow = this.dayOfWeekIndex(forecastData.getDateUTC(), calendar);
         matches = alertConfigOptions.getIncludeDays().contains(dow);
      }

      return matches;
   }

   public final boolean matchesAnyAlert(WeatherData weatherData) {
      Iterator<AlertConfig> iterator = this.alertConfigs.iterator();

      while(iterator.hasNext()) {
         AlertConfig windAlertConfig = iterator.next();
         // Configs of another content type, spot or forecast model are skipped; Objects.equals
         // lets a null spot id match only a null one.
         if (windAlertConfig.getAlertConfigContent() instanceof WindFCAlertConfigContent && Objects.equals(windAlertConfig.getSpotId(), this.spotId) && windAlertConfig.getSource() == this.forecastModel) {
            Object content = windAlertConfig.getAlertConfigContent();
            Objects.requireNonNull(content);
            WindFCAlertConfigContent alertContent = (WindFCAlertConfigContent)content;
            // The checks short-circuit in this order, so the calendar is touched only when speed
            // and direction already match. The first fully matching config returns true, and an
            // empty config list returns false.
            if (this.matchesWind(weatherData, alertContent) && this.matchesDirection(weatherData, alertContent) && this.matchesHours(weatherData, windAlertConfig.getAlertConfigOptions(), this.calendar) && this.matchesDays(weatherData, windAlertConfig.getAlertConfigOptions(), this.calendar)) {
               return true;
            }
         }
      }

      return false;
   }
}
