/*
 * Builds three labelled wave tooltip lines from one WeatherData sample: height, period and
 * direction. Height and period become null when they are NaN, and direction becomes null when it
 * equals 999.
 */
package weather.tooltip;

import app.dialog.ValueFormatter;

import android.content.Context;

import com.galtevia.R;
import com.galtevia.data.WeatherData;
import com.galtevia.units.WindDirection;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WaveTextComposer implements TooltipTextComposer {
   /**
    * A shared result array of three slots, refilled and returned on every compose call. An earlier
    * result therefore changes when compose runs again.
    */
   private final String[] texts;
   private final ValueFormatter formatter;
   private final String waveHeightLabel;
   private final String wavePeriodLabel;
   private final String waveDirectionLabel;

   static {
      new WaveTextComposer.ConstructorMarker(null);
   }

   @Override
   public String[] compose(WeatherData weatherData) {
      if (!Float.isNaN(weatherData.getWaveHeight())) {
         this.texts[0] = this.waveHeightLabel + this.formatter.formatSwell(weatherData.getWaveHeight());
      } else {
         this.texts[0] = null;
      }

      if (!Float.isNaN(weatherData.getWavePeriod())) {
         this.texts[1] = this.wavePeriodLabel + this.formatter.formatWavePeriod(weatherData.getWavePeriod());
      } else {
         this.texts[1] = null;
      }

      // Direction is an integer with 999 as its absent value, so it uses an equality test instead
      // of the NaN checks used above.
      if (weatherData.getWaveDirection() != 999) {
         StringBuilder builder = new StringBuilder();
         // The direction appears twice, formatted first as WindDirection.DEGREES and then as
         // WindDirection.DIRECTION in brackets. The result is the label, the degrees, then the
         // direction inside parentheses.
         this.texts[2] = builder.append(this.waveDirectionLabel).append(this.formatter.formatWindDirection(weatherData.getWaveDirection(), WindDirection.DEGREES)).append(" (").append(this.formatter.formatWindDirection(weatherData.getWaveDirection(), WindDirection.DIRECTION)).append(")").toString();
      } else {
         this.texts[2] = null;
      }

      return this.texts;
   }

   public WaveTextComposer(ValueFormatter weatherDataFormatter, Context context) {
      super();
      this.formatter = weatherDataFormatter;
      this.waveHeightLabel = context.getString(R.string.wave_height_title) + ": ";
      this.wavePeriodLabel = context.getString(R.string.wave_period) + ": ";
      this.waveDirectionLabel = context.getString(R.string.wave_direction) + ": ";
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
