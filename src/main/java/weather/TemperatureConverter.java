/*
 * Treats U as a temperature in kelvin and returns it in degrees Celsius through getSpeed; gust and
 * direction always return NaN, and speed does too for an invalid result.
 */
package weather;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.galtevia.data.maps.IDataTile;

public final class TemperatureConverter
  implements UvwConverter {
  static {
    // Builds a companion instance at class load and keeps no reference to it.
    new TemperatureCompanion(null);
  }

  @Override
  public float getGustKnots(IDataTile.UVWResult uVWResult) {
    Intrinsics.checkNotNullParameter(uVWResult, "uvwResult");
    return Float.NaN;
  }

  @Override
  public float getDirection(IDataTile.UVWResult uVWResult) {
    Intrinsics.checkNotNullParameter(uVWResult, "uvwResult");
    return Float.NaN;
  }

  /**
   * Example: U = 300.0 gives 26.85; U = 273.15 gives 0.
   */
  @Override
  public float getSpeed(IDataTile.UVWResult uVWResult) {
    Intrinsics.checkNotNullParameter(uVWResult, "uvwResult");
    // Kelvin to degrees Celsius
    return uVWResult.isValid() ? uVWResult.getU() - 273.15f : Float.NaN;
  }

  public static final class TemperatureCompanion {
    private TemperatureCompanion() {
    }

    public TemperatureCompanion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
