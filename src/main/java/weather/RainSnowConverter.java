/*
 * Converts a UVW result for rain and snow: speed is e raised to the U component, direction returns
 * V unchanged, and gust is always zero; an invalid result gives NaN for speed and direction. The
 * companion exposes ln(0.1) and tests the raw green byte of a tile result against the rain and
 * snow codes.
 */
package weather;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.galtevia.data.maps.IDataTile;

public final class RainSnowConverter
  implements UvwConverter {
  public static final RainSnowCompanion companion = new RainSnowCompanion(null);
  /**
   * ln(0.1), about -2.3026, computed once at class load.
   */
  private static final double LOG_OF_TENTH = Math.log(0.1);

  public static final double logOfTenth() {
    return LOG_OF_TENTH;
  }

  @Override
  public float getGustKnots(IDataTile.UVWResult uVWResult) {
    Intrinsics.checkNotNullParameter(uVWResult, "uvwResult");
    // Zero regardless of validity, unlike speed and direction.
    return 0.0f;
  }

  @Override
  public float getDirection(IDataTile.UVWResult uVWResult) {
    Intrinsics.checkNotNullParameter(uVWResult, "uvwResult");
    return uVWResult.isValid() ? uVWResult.getV() : Float.NaN;
  }

  /**
   * Example: U = 0 gives exp(0) = 1.0; U equal to LOG_OF_TENTH gives 0.1.
   */
  @Override
  public float getSpeed(IDataTile.UVWResult uVWResult) {
    Intrinsics.checkNotNullParameter(uVWResult, "uvwResult");
    // U holds a logarithmic amount; never negative after conversion
    return uVWResult.isValid() ? (float)Math.max(Math.exp(uVWResult.getU()), 0.0) : Float.NaN;
  }

  public static final class RainSnowCompanion {
    private RainSnowCompanion() {
    }

    /**
     * Public constructor whose marker argument is ignored; it only delegates to the private one,
     * and the static companion field is built with null.
     */
    public RainSnowCompanion(DefaultConstructorMarker constructorMarker) {
      this();
    }

    public final double getLOG_OF_TENTH() {
      return RainSnowConverter.logOfTenth();
    }

    /**
     * Rain is a valid result whose G value equals -1; snow, below, is a valid result whose G value
     * equals Byte.MIN_VALUE, -128. An invalid result is neither.
     */
    public final boolean isRainCode(IDataTile.RawGreenResult rawGreenResult) {
      Intrinsics.checkNotNullParameter(rawGreenResult, "rawGreenResult");
      return rawGreenResult.isValid() && rawGreenResult.getGValue_w2LRezQ() == -1;
    }

    public final boolean isSnowCode(IDataTile.RawGreenResult rawGreenResult) {
      Intrinsics.checkNotNullParameter(rawGreenResult, "rawGreenResult");
      return rawGreenResult.isValid() && rawGreenResult.getGValue_w2LRezQ() == Byte.MIN_VALUE;
    }
  }
}
