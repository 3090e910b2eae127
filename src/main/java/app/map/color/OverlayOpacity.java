/*
 * Gives the overlay alpha per parameter type. Temperature and rain always draw at 0.5, while every
 * other type uses 0.35 when reversedOrder is set and 0.4 otherwise.
 */
package app.map.color;

import com.galtevia.forecast.map.data.OverlayParameterType;

public final class OverlayOpacity {

    public static final OverlayOpacity INSTANCE;


    private OverlayOpacity() {
    }

    static {
        OverlayOpacity overlayOpacity = new OverlayOpacity();
        INSTANCE = overlayOpacity;
    }

    public final float getAlpha(OverlayParameterType overlayParameterType, boolean reversedOrder) {
        switch (overlayParameterType) {
            case TEMPERATURE:
            case RAIN:
                return 0.5f;
            default:
                return reversedOrder ? 0.35f : 0.4f;
        }
    }
}
