/*
 * Builds three labelled wind tooltip lines from one WeatherData sample: speed, gusts and
 * direction. A slot is nulled when its reading is NaN or, for direction, when it equals 999.
 */
package weather.tooltip;

import app.dialog.ValueFormatter;

import android.content.Context;

import com.galtevia.R;
import com.galtevia.data.WeatherData;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WindTextComposer implements TooltipTextComposer {
   /**
    * This array is returned by reference from every compose call and overwritten in place, so
    * callers only ever see the latest sample.
    */
   private final String[] texts;
   private final ValueFormatter formatter;
   private final String windSpeedLabel;
   private final String gustsLabel;
   private final String windDirectionLabel;

   static {
      new WindTextComposer.ConstructorMarker(null);
   }

   @Override
   public String[] compose(WeatherData weatherData) {
      if (!Float.isNaN(weatherData.getWindSpeed())) {
         this.texts[0] = this.windSpeedLabel + this.formatter.formatWindSpeed(weatherData.getWindSpeed());
      } else {
         this.texts[0] = null;
      }

      if (!Float.isNaN(weatherData.getGustsSpeed())) {
         // Gusts use the same formatWindSpeed call as the mean speed, so both lines share units
         // and formatting.
         this.texts[1] = this.gustsLabel + this.formatter.formatWindSpeed(weatherData.getGustsSpeed());
      } else {
         this.texts[1] = null;
      }

      if (weatherData.getWindDirection() != 999) {
         // Unlike WaveTextComposer, direction here uses a single formatWindDirectionWithLabel call
         // instead of a degrees value followed by a bracketed name.
         this.texts[2] = this.windDirectionLabel + this.formatter.formatWindDirectionWithLabel(weatherData.getWindDirection());
      } else {
         this.texts[2] = null;
      }

      return this.texts;
   }

   public WindTextComposer(ValueFormatter weatherDataFormatter, Context context) {
      super();
      this.formatter = weatherDataFormatter;
      this.windSpeedLabel = context.getString(R.string.settings_wind_speed_title) + ": ";
      this.gustsLabel = context.getString(R.string.generic_wind_gusts) + ": ";
      this.windDirectionLabel = context.getString(R.string.settings_winddirection_title) + ": ";
      this.texts = new String[3];
   }

   public static final class ConstructorMarker {
      private ConstructorMarker() {
      }

      public ConstructorMarker(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
