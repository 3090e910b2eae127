/*
 * Turns the U and V wind components into a speed in knots and a direction in degrees, and W into a
 * gust in knots; an invalid result yields NaN for all three.
 */
package weather;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.galtevia.data.maps.IDataTile;

public final class WindSpeedConverter
  implements UvwConverter {
  static {
    // Builds a companion instance at class load and keeps no reference to it.
    new WindSpeedCompanion(null);
  }

  // 1.9438: metres per second to knots
  @Override
  public float getGustKnots(IDataTile.UVWResult uVWResult) {
    Intrinsics.checkNotNullParameter(uVWResult, "uvwResult");
    // Example: W = 10 m/s gives 19.438 knots.
    return uVWResult.isValid() ? uVWResult.getW() * 1.9438f : Float.NaN;
  }

  @Override
  public float getDirection(IDataTile.UVWResult uVWResult) {
    Intrinsics.checkNotNullParameter(uVWResult, "uvwResult");
    // asin(-V/|UV|) in degrees lies in -90..90; a negative U mirrors it to 180 minus that angle;
    // subtracting 90 and adding 720 before % 360 keeps the result in [0, 360). Examples: U=5,V=0
    // gives 270; U=-5,V=0 gives 90; U=0,V=-5 gives 0. U=V=0 divides zero by zero and gives NaN.
    float f = uVWResult.isValid() ? ((uVWResult.getU() < 0.0f ? 180.0f - (float)(Math.asin(-1.0 * (double)uVWResult.getV() / Math.sqrt((double)(uVWResult.getU() * uVWResult.getU() + uVWResult.getV() * uVWResult.getV()))) * 180.0 / 3.141592653589793) : (float)(Math.asin(-1.0 * (double)uVWResult.getV() / Math.sqrt((double)(uVWResult.getU() * uVWResult.getU() + uVWResult.getV() * uVWResult.getV()))) * 180.0 / 3.141592653589793)) - 90.0f + 720.0f) % 360.0f : Float.NaN;
    return f;
  }

  @Override
  public float getSpeed(IDataTile.UVWResult uVWResult) {
    Intrinsics.checkNotNullParameter(uVWResult, "uvwResult");
    // Speed is the length of the U/V vector in m/s times 1.9438; U=3, V=4 gives 5 m/s, about 9.72
    // knots.
    return uVWResult.isValid() ? (float)(1.9438f * Math.sqrt((double)(uVWResult.getU() * uVWResult.getU() + uVWResult.getV() * uVWResult.getV()))) : Float.NaN;
  }

  public static final class WindSpeedCompanion {
    private WindSpeedCompanion() {
    }

    public WindSpeedCompanion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
