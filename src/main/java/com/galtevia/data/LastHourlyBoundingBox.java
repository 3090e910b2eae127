package com.galtevia.data;

/**
 * A bounding box with a last hourly horizon and the forecast interval used
 * after it.
 */
public class LastHourlyBoundingBox extends BoundingBox {

    /**
     * Offset in hours from the time base up to which this box has hourly horizons.
     */
    private final int lastHourlyHorizonOffset;
    /**
     * Step in hours used after lastHourlyHorizonOffset; ForecastMapMetadata applies it only when
     * above 1.
     */
    private final int interval;

    /**
     * Creates a new LastHourlyBoundingBox.
     *
     * @param min minimal corner of the bounding box
     * @param max maximal corner of the bounding box
     * @param lastHourlyHorizonOffset the offset (relative to the time base), at
     *         which this forecast interval ends and the next one is used
     * @param interval length of forecast interval in hours
     */
    public LastHourlyBoundingBox(Position min, Position max,
            int lastHourlyHorizonOffset, int interval) {

        super(min, max);
        this.lastHourlyHorizonOffset = lastHourlyHorizonOffset;
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public int getLastHourlyHorizonOffset() {
        return lastHourlyHorizonOffset;
    }
}
