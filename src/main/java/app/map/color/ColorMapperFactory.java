/*
 * Hands out one lazily built color mapper per overlay type and ordering flag, and reuses it from a
 * shared static cache on later calls. The static block creates the singleton instance and the
 * cache once. getMapper computes an integer key and looks it up; only on a miss does it construct
 * the type-specific mapper and store it.
 */
package app.map.color;

import android.util.LongSparseArray;

import com.galtevia.forecast.map.data.OverlayParameterType;

public final class ColorMapperFactory {

    public static final ColorMapperFactory instance;

    private static final LongSparseArray<ColorMapper> cache;


    private ColorMapperFactory() {
    }

    // the offset keeps both variants of a type apart in the cache
    private final int cacheKey(OverlayParameterType type, boolean reversed) {
        // Example: ordinal 2 gives key 2, or 102 when reversed; keys stay distinct while the enum
        // has fewer than 100 constants.
        return reversed ? type.ordinal() + 100 : type.ordinal();
    }

    public final ColorMapper getMapper(OverlayParameterType overlayParameterType, boolean reversedOrder) {
        // NONE is rejected before any lookup, so it never reaches the cache.
        if (!(overlayParameterType != OverlayParameterType.NONE)) {
            throw new IllegalArgumentException("no mapper available for none".toString());
        }
        int cacheKey = cacheKey(overlayParameterType, reversedOrder);
        ColorMapper mapper = cache.get(cacheKey);
        if (mapper == null) {
            switch (overlayParameterType) {
                case WIND:
                    mapper = new WindColorMapper(reversedOrder);
                    break;
                case RAIN:
                    mapper = new RainColorMapper(reversedOrder);
                    break;
                // Types without their own case fall back to the wind mapper. Where default sits in
                // the switch does not matter, since every branch breaks.
                default:
                    mapper = new WindColorMapper(reversedOrder);
                    break;
                case TEMPERATURE:
                    mapper = new TemperatureColorMapper(reversedOrder);
                    break;
                case GUSTS:
                    mapper = new GustColorMapper(reversedOrder);
                    break;
            }
            cache.put(cacheKey, mapper);
        }
        return mapper;
    }

    static {
        ColorMapperFactory ins = new ColorMapperFactory();
        instance = ins;
        // An initial capacity of twice the enum size leaves room for both orderings of every type.
        LongSparseArray longRef = new LongSparseArray(OverlayParameterType.values().length * 2);
        cache = longRef;
    }

}
