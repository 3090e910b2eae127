/*
 * Hands out one lazily created UvwConverter per ParameterType, choosing wind, rain/snow or
 * temperature conversion by type and caching it under the enum ordinal so later lookups for the
 * same type return the same instance.
 */
package weather;

import kotlin.jvm.internal.Intrinsics;

import android.util.LongSparseArray;

import com.galtevia.data.ParameterType;

import kotlin.NoWhenBranchMatchedException;

public final class ConverterRegistry {
  public static final ConverterRegistry INSTANCE = new ConverterRegistry();
  /**
   * Sized to the number of ParameterType values; keys are ordinals widened to long.
   */
  private static final LongSparseArray<UvwConverter> converterCache = new LongSparseArray<>(ParameterType.values().length);

  private ConverterRegistry() {
  }

  private final int indexOf(ParameterType parameterType) {
    return parameterType.ordinal();
  }

  public final UvwConverter getConverter(ParameterType object) {
    UvwConverter uvwConverter;
    Intrinsics.checkNotNullParameter(object, "parameterType");
    int n = this.indexOf(object);
    // On a cache miss the converter is built; any type other than the three handled throws
    // NoWhenBranchMatchedException before anything is stored.
    if ((uvwConverter = converterCache.get((long)n)) == null) {
      switch (object) {
        case WINDGUSTS: {
          uvwConverter = new WindSpeedConverter();
          break;
        }
        case RAINSNOW: {
          uvwConverter = new RainSnowConverter();
          break;
        }
        case TEMPERATURE: {
          uvwConverter = new TemperatureConverter();
          break;
        }
        default: {
          throw new NoWhenBranchMatchedException();
        }
      }
      converterCache.put((long)n, uvwConverter);
    }
    return uvwConverter;
  }
}
