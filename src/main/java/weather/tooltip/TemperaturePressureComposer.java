/*
 * Builds two labelled tooltip lines from one WeatherData sample, air temperature first and air
 * pressure second. A slot is left null when its reading is NaN.
 */
package weather.tooltip;

import app.dialog.ValueFormatter;

import android.content.Context;

import com.galtevia.R;
import com.galtevia.data.WeatherData;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TemperaturePressureComposer implements TooltipTextComposer {
   /**
    * One array is reused by every compose call, so each result is overwritten by the next call.
    * Callers must read it before composing again.
    */
   private final String[] texts;
   private final ValueFormatter formatter;
   private final String temperatureLabel;
   private final String pressureLabel;

   static {
      new TemperaturePressureComposer.ConstructorMarker(null);
   }

   @Override
   public String[] compose(WeatherData weatherData) {
      if (!Float.isNaN(weatherData.getAirTemperature())) {
         this.texts[0] = this.temperatureLabel + this.formatter.formatTemperatureWithUnit(weatherData.getAirTemperature());
      } else {
         this.texts[0] = null;
      }

      if (!Float.isNaN(weatherData.getAirPressure())) {
         this.texts[1] = this.pressureLabel + this.formatter.formatPressure(weatherData.getAirPressure(), false);
      } else {
         this.texts[1] = null;
      }

      return this.texts;
   }

   public TemperaturePressureComposer(ValueFormatter weatherDataFormatter, Context context) {
      super();
      this.formatter = weatherDataFormatter;
      // Labels are resolved once from resources with a colon and space appended, so each line
      // reads as the settings title, a colon, then the formatted value.
      this.temperatureLabel = context.getString(R.string.settings_temperature_title) + ": ";
      this.pressureLabel = context.getString(R.string.settings_airpressure_title) + ": ";
      this.texts = new String[2];
   }

   public static final class ConstructorMarker {
      private ConstructorMarker() {
      }

      public ConstructorMarker(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
