/*
 * Chart geometry helpers for weather samples: they find the sample nearest a touched x, build
 * value and speed ranges, and map times and values into a chart rectangle. ChartScale gathers a
 * min and max that only ever widen, then niceRange pads them; the scales built here are what
 * valueToY reads, and findNearestWeatherData inverts the linear time mapping that timeToX applies.
 */
package app.chart3;

import android.graphics.RectF;

import com.galtevia.data.WeatherData;
import com.galtevia.units.SpeedUnit;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import weather.values.WeatherValue;

public final class ChartMath {

  public static final ChartMath INSTANCE = new ChartMath();

  private ChartMath() {
  }

  /**
   * Turns x back into a time using the first and last samples as time bounds, so the list must be
   * non-empty and in ascending time order, then keeps the sample closest in time; a null list or
   * rectangle gives null.
   */
  public WeatherData findNearestWeatherData(float x, List<WeatherData> weatherDataList,
      RectF chartDimensions) {
    WeatherData nearestWeatherData = null;

    if ((weatherDataList != null) && (chartDimensions != null)) {
      long minTimeUTC = weatherDataList.get(0).getDateUTC();
      long maxTimeUTC = weatherDataList.get(weatherDataList.size() - 1).getDateUTC();

      long timeSpan = maxTimeUTC - minTimeUTC;
      long timeUTC = (long) ((x - chartDimensions.left) / chartDimensions.width() * timeSpan)
          + minTimeUTC;
      long deltaT = timeUTC;

      Iterator<WeatherData> dataIterator = weatherDataList.iterator();
      while (dataIterator.hasNext()) {
        WeatherData data = dataIterator.next();
        long currentDeltaT = data.getDateUTC() - timeUTC;

        // iterate through until the delta starts increasing again to make sure that we have the
        // real minimum
        if (Math.abs(currentDeltaT) >= deltaT) {
          // Example: samples at 1000, 1010 and 1020 with target 1012 give distances 12, 2 and 8,
          // so the loop stops at 1020 and returns 1010.
          break;
        } else {
          deltaT = Math.abs(currentDeltaT);
          nearestWeatherData = data;
        }
      }
    }

    return nearestWeatherData;
  }

  /**
   * Null entries and unavailable values are skipped; if nothing is added the scale has no range
   * and niceRange returns it unchanged.
   */
  public ChartScale createValueScale(List<WeatherData> weatherDataList, WeatherValue weatherDataMapper,
      boolean reduceNiceness) {
    ChartScale chartScale = new ChartScale();

    for (WeatherData data : weatherDataList) {
      if (data == null) {
        continue;
      }
      if (weatherDataMapper.isAvailable(data)) {
        chartScale.extendMax(weatherDataMapper.getValue(data));
        chartScale.extendMin(weatherDataMapper.getValue(data));
      }
    }

    // Round up the values of the chart scale
    chartScale = chartScale.niceRange(reduceNiceness);

    return chartScale;
  }

  /**
   * The bottom is pinned at zero and the top widens with every non-NaN average and peak, then
   * rises to the larger of max plus one and the lowest knots of the next whole Beaufort level, so
   * the axis always ends above the highest reading.
   */
  public ChartScale createSpeedScale(Collection<WeatherData> weatherDataList) {
    ChartScale chartScale = new ChartScale();
    chartScale.extendMin(0.0);
    if (weatherDataList != null) {
      for (WeatherData currentData : weatherDataList) {

        float currentSpeedAverage = currentData.component2();
        float currentSpeedPeak = currentData.component3();

        if (!Float.isNaN(currentSpeedAverage)) {
          chartScale.extendMax(currentSpeedAverage);
        }

        if (!Float.isNaN(currentSpeedPeak)) {
          chartScale.extendMax(currentSpeedPeak);
        }
      }
    }

    int maxSpeedUnitValue = (int) SpeedUnit.BEAUFORT
        .fromKnots(((float) chartScale.getMax()));
    chartScale.extendMax(
        Math.max(SpeedUnit.Companion.getMinimumKnots(maxSpeedUnitValue + 1.0),
            chartScale.getMax() + 1));

    return chartScale;
  }


  /**
   * Linear map where chartMinUTC lands on left and chartMaxUTC on right, e.g. left 0, right 100, a
   * time halfway between the bounds gives 50.
   */
  public float timeToX(long timeUTC, long chartMinUTC, long chartMaxUTC, RectF chartDimensions) {
    return chartDimensions.left + ((float) (chartDimensions.right - chartDimensions.left))
        * (timeUTC - chartMinUTC) / (chartMaxUTC - chartMinUTC);
  }


  /**
   * The axis is inverted because screen y grows downward: e.g. min 0, max 10, top 0, bottom 200,
   * value 5 gives 200 - 200 * 0.5 = 100.
   */
  public float valueToY(double value, ChartScale scale, RectF chartDimensions) {
    return (float) (chartDimensions.bottom + (chartDimensions.top - chartDimensions.bottom)
        * (value - scale.getMin()) / (scale.getMax() - scale.getMin()));
  }



  public static final class ChartScale {

    private double min = Double.MAX_VALUE;
    private double max = -Double.MAX_VALUE;

    /**
     * Seeding min above max keeps hasRange false until a real value is added.
     */
    public ChartScale() {
      extendMax(Integer.MIN_VALUE);
      extendMin(Integer.MAX_VALUE);
    }

    public ChartScale niceRange(boolean reduceNiceness) {
      if (!hasRange()) {
        return this;
      } else {

        if (!reduceNiceness) {
          extendMin((float) Math.floor(min) - 1.0);
          // The span becomes a whole multiple of 6 so getStep gives whole steps: min 3.4, max 15.2
          // makes min 2, (15.2 - 2) / 6 = 2.2, floor 2, plus 1 is 3, so max 2 + 18 = 20 and the
          // step is 3.
          extendMax(min + ((float) Math.floor((max - min) / 6) + 1) * 6.0);
        } else {
          if (max > min) {
            double span = max - min;
            // Pads each side by a tenth of the span, so 10..20 becomes 9..21; equal values get a
            // fixed 0.1 so the range is never zero wide.
            extendMin(min - span / 10);
            extendMax(max + span / 10);
          } else {
            extendMin(min - 0.1);
            extendMax(max + 0.1);
          }
        }

      }

      return this;
    }

    public final double getStep() {
      return (max - min) / 6;
    }

    public final double getMax() {
      return max;
    }

    public final double getMin() {
      return min;
    }

    public final boolean hasRange() {
      return max >= min;
    }

    public final void extendMax(double newMax) {
      max = Math.max(newMax, max);
    }

    public final void extendMin(double newMin) {
      min = Math.min(newMin, min);
    }


  }
}
