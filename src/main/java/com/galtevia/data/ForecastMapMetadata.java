package com.galtevia.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains meta data for obtaining map tiles for a single forecast (forecast or
 * superforecast).
 */
public class ForecastMapMetadata implements IExpireable {

    /**
     * Used by getTileWidth and getTileHeight while the stored size is still 0, i.e. never set.
     */
    private static final int DEFAULT_TILE_SIZE = 256;
    /**
     * Returned by getMaxZoomLevel when no box contains the position, and by getGlobalMaxZoomLevel
     * before any box is added.
     */
    public static final int UNKNOWN_ZOOMLEVEL = -1;

    public enum OverlayType {
        FORECAST_OVERLAY("forecast"),
        SUPERFORECAST_OVERLAY("superforecast");

        private final String urlpart;

        OverlayType(String urlpart) {
            this.urlpart = urlpart;
        }

        public String getUrlpart() {
            return urlpart;
        }
    }

    // Regular expression to get server range from url template
    private static final Pattern serverRangePattern =
            Pattern.compile("\\[(\\d)-(\\d)\\]");

    private final ApiTimeData apiTimeData;

    private OverlayType mapType;
    /**
     * Offsets are whole hours relative to timeBaseUTC, and interval is hours per step. interval
     * must be set to a non-zero value before any horizon method runs, because it is used as a
     * divisor and a modulus; the field starts at 0.
     */
    private int startHorizonOffset, endHorizonOffset, interval;
    private String urlTemplate, token;
    private long timeBaseUTC;

    // A list of bounding boxes and their respective maximal zoom levels.
    private final List<ZoomBoundingBox> zoomBoundingBoxes;
    private int minZoomLevel;
    private int globalMaxZoomLevel;

    // A list of bounding boxes for which forecasts for the next intervals are
    // available, and their respective forecast resolution.
    private final List<LastHourlyBoundingBox> lastHourlyBoundingBoxes;

    // Size of map tiles in pixels
    private int tileWidth, tileHeight;

    // Random generator for server numbers in the configurations
    private final transient Random random;

    /**
     * Creates new ForecastMapMetadata with unknown timing information.
     */
    public ForecastMapMetadata() {
        apiTimeData = new ApiTimeData();
        zoomBoundingBoxes = new ArrayList<>();
        lastHourlyBoundingBoxes = new ArrayList<>();
        // Starting at UNKNOWN_ZOOMLEVEL lets the first added box's zoom level win in the Math.max
        // of addZoomBoundingBox.
        globalMaxZoomLevel = UNKNOWN_ZOOMLEVEL;
        random = new Random();
    }

    /**
     * Creates new ForecastMapMetadata with known timing information.
     *
     * @param apiTimeData the timing information
     */
    public ForecastMapMetadata(ApiTimeData apiTimeData) {
        this.apiTimeData = apiTimeData;
        zoomBoundingBoxes = new ArrayList<>();
        lastHourlyBoundingBoxes = new ArrayList<>();
        globalMaxZoomLevel = UNKNOWN_ZOOMLEVEL;
        random = new Random();
    }

    /**
     * The cast to long comes before the multiply; as an int, offset * 3600000 would overflow
     * beyond 596 hours. Example: offset 3 gives timeBaseUTC + 10,800,000 ms.
     */
    private long getHorizon(int offset) {
        return timeBaseUTC + (long) offset * 3600000L;
    }

    /**
     * Returns the coarser interval used after the hourly part for this position. Boxes apply only
     * when the global interval is 1; the last matching box with an interval above 1 wins,
     * otherwise the global interval is returned.
     */
    private int getIntervalAfterLastHourlyHorizonOffset(@NonNull Position pos) {
        int ret = interval;

        if (interval == 1 && lastHourlyBoundingBoxes != null) {
            for (LastHourlyBoundingBox b : lastHourlyBoundingBoxes) {
                ret = b.isInBoundingBox(pos) && b.getInterval() > 1
                        ? b.getInterval() : ret;
            }
        }

        return ret;
    }

    /**
     * Returns Integer.MAX_VALUE when the global interval is not 1 or no box contains the position,
     * so callers stay on the regular grid. Otherwise the last matching box wins; unlike the method
     * above, its interval is not checked here.
     */
    private int getLastHourlyHorizonOffset(@NonNull Position pos) {
        int ret = Integer.MAX_VALUE;

        if (interval == 1 && lastHourlyBoundingBoxes != null) {
            for (LastHourlyBoundingBox b : lastHourlyBoundingBoxes) {
                if (b.isInBoundingBox(pos)) {
                    ret = b.getLastHourlyHorizonOffset();
                }
            }
        }

        return ret;
    }

    public void addIntervalBoundingBox(LastHourlyBoundingBox bb) {
        lastHourlyBoundingBoxes.add(bb);
    }

    /**
     * Adds a new bounding box.
     *
     * @param bb the bounding box to add
     */
    public void addZoomBoundingBox(@NonNull ZoomBoundingBox bb) {
        zoomBoundingBoxes.add(bb);
        globalMaxZoomLevel = Math.max(globalMaxZoomLevel, bb.getZoomLevel());
    }

    /**
     * Corrects a horizon by a location to be in the allowed interval of dates.
     *
     * @param timestamp the timestamp to align
     * @param pos the location for which to align the horizon some locations
     *         in the tileprovider are configured with a lower forecast
     *         interval
     * @return a corrected horizon between start and end horizon
     */
    public long alignHorizon(long timestamp, @NonNull Position pos) {
        int mappedOffset = getHorizonOffset(timestamp);

        mappedOffset = alignHorizonOffset(mappedOffset, pos);

        return getHorizon(mappedOffset);
    }

    /**
     * Snaps an offset onto the forecast grid for a position and clamps it to the start and end
     * offsets. Example with interval 1, last hourly offset 48 and a box interval of 3: 52 gives
     * diff 4, minus 4 % 3, so 51; 30 stays 30 on the hourly grid.
     */
    int alignHorizonOffset(int offset, @NonNull Position pos) {
        int forecastInterval;
        int baseHorizon;

        int lastHourlyOffset = getLastHourlyHorizonOffset(pos);
        // Strictly greater, so the last hourly offset itself is still aligned on the hourly grid.
        if (offset > lastHourlyOffset) {
            forecastInterval = getIntervalAfterLastHourlyHorizonOffset(pos);
            baseHorizon = lastHourlyOffset;
        } else {
            forecastInterval = interval;
            baseHorizon = startHorizonOffset;
        }

        int diff = (offset - baseHorizon);
        // For a positive diff this rounds down, e.g. 7 with interval 3 becomes 6. Java's % keeps
        // the sign, so a negative diff rounds toward zero and the result is then raised to the
        // start offset.
        diff -= diff % forecastInterval; // snap value to next forecast

        offset = baseHorizon + diff;

        // The end offset is used as is, even if it does not fall on the grid.
        if (offset < startHorizonOffset) {
            offset = startHorizonOffset;
        } else if (offset > endHorizonOffset) {
            offset = endHorizonOffset;
        }

        return offset;
    }

    @Override
    public void expire() {
        apiTimeData.expire();
    }

    /**
     * @return the apiTimeData
     */
    public ApiTimeData getApiTimeData() {
        return apiTimeData;
    }

    /**
     * @return last horizon available for forecasts for this resolution, in
     * milliseconds since epoch
     */
    public long getEndHorizon() {
        return getHorizon(endHorizonOffset);
    }

    /**
     * @return last horizon available for forecasts for this resolution,
     * relative to timeBaseUTC (i.e. offset of resolution)
     */
    public int getEndHorizonOffset() {
        return endHorizonOffset;
    }

    /**
     * @return number of horizons available for this forecast resolution
     */
    public int getForecastHorizonCount() {
        // Uses only the global interval. Example: start 0, end 24, interval 3 gives 24 / 3 + 1 =
        // 9. Never below 1, even if end lies before start.
        return Math.max((endHorizonOffset - startHorizonOffset) / interval + 1, 1);
    }

    /**
     * @return the maximal zoom level provided by any zone, or UNKNOWN_ZOOMLEVEL
     * if this information is not yet available.
     */
    public int getGlobalMaxZoomLevel() {
        return globalMaxZoomLevel;
    }

    /**
     * Returns a timestamp for a given position and a horizon index of the
     * forecast.
     *
     * @param horizonIndex the horizon index (according to forecast interval) of
     *         the timestamp to get
     * @param pos the location for which to get the horizon. Some locations
     *         in the tileprovider are configured with a lower forecast
     *         interval.
     * @return the timestamp in milliseconds since epoch
     */
    public long getHorizon(int horizonIndex, @NonNull Position pos) {
        // The index is scaled by the global interval before alignment, so an index past the last
        // horizon yields the end horizon.
        int offset = startHorizonOffset + interval * horizonIndex;

        offset = alignHorizonOffset(offset, pos);

        return getHorizon(offset);
    }

    int getHorizonOffset(int horizonIndex, @NonNull Position pos) {
        int offset = startHorizonOffset + interval * horizonIndex;

        offset = alignHorizonOffset(offset, pos);

        return offset;
    }

    public int getHorizonOffset(long timestamp) {
        // Integer division truncates toward zero: 90 minutes after the base gives 1, and 30
        // minutes before it gives 0.
        return (int) ((timestamp - timeBaseUTC) / 3_600_000L);
    }

    public int getIndexFromHorizon(long timestamp) {
        // Clamped to 0 .. getForecastHorizonCount() - 1, so timestamps outside the range map to
        // the first or last index.
        int index = (getHorizonOffset(timestamp) - startHorizonOffset) / interval;
        return Math.min(Math.max(0, index), getForecastHorizonCount() - 1);
    }

    int getIndexFromHorizonOffset(int offset) {
        int index = (offset - startHorizonOffset) / interval;
        return Math.min(Math.max(0, index), getForecastHorizonCount() - 1);
    }

    /**
     * @return forecastinterval for this forecast resolution in hours
     */
    public int getInterval() {
        return interval;
    }

    public OverlayType getMapType() {
        return mapType;
    }

    /**
     * The last box containing the position wins; a null position or no match gives
     * UNKNOWN_ZOOMLEVEL.
     */
    public int getMaxZoomLevel(@Nullable Position pos) {
        int ret = UNKNOWN_ZOOMLEVEL;
        if (pos != null && zoomBoundingBoxes != null) {
            for (ZoomBoundingBox b : zoomBoundingBoxes) {
                ret = b.isInBoundingBox(pos) ? b.getZoomLevel() : ret;
            }
        }

        return ret;
    }

    public int getMinZoomLevel() {
        return minZoomLevel;
    }

    /**
     * Returns the timestamp of the horizon following the given timestamp.
     *
     * @param timestamp a timestamp in milliseconds since epoch
     * @param pos the location for which to get the horizon. Some locations
     *         in the tileprovider are configured with a lower forecast
     *         interval.
     * @return the timestamp of the following horizon in milliseconds
     */
    public long getNextHorizon(long timestamp, @NonNull Position pos) {
        int offset = getHorizonOffset(timestamp);
        offset = getNextHorizonOffset(offset, pos);

        return getHorizon(offset);
    }

    /**
     * Uses >= where alignHorizonOffset uses >, so from the last hourly offset itself the step is
     * already the coarser interval. Example with last hourly 48 and box interval 3: 47 steps to
     * 48, and 48 steps to 51.
     */
    int getNextHorizonOffset(int offset, @NonNull Position pos) {
        int lastHourlyOffset = getLastHourlyHorizonOffset(pos);
        int forecastInterval = offset >= lastHourlyOffset
                ? getIntervalAfterLastHourlyHorizonOffset(pos)
                : interval;

        offset += forecastInterval;
        offset = alignHorizonOffset(offset, pos);

        return offset;
    }

    /**
     * Returns the timestamp of the horizon preceding the given timestamp.
     *
     * @param timestamp a timestamp in milliseconds since epoch
     * @param pos the location for which to get the horizon. Some locations
     *         in the tileprovider are configured with a lower forecast
     *         interval.
     * @return the timestamp of the preceding horizon in milliseconds
     */
    public long getPreviousHorizon(long timestamp, @NonNull Position pos) {
        // Steps back by the global interval only and relies on alignment rounding down. Example
        // with interval 1, last hourly 48 and box interval 3: from 54, 53 aligns to 51; from 51,
        // 50 aligns to 48.
        return alignHorizon(timestamp - interval * 3_600_000L, pos);
    }

    int getPreviousHorizonOffset(int offset, @NonNull Position pos) {
        offset -= interval;
        offset = alignHorizonOffset(offset, pos);

        return offset;
    }

    /**
     * @return first horizon available for forecasts for this resolution, in
     * milliseconds since epoch
     */
    public long getStartHorizon() {
        return getHorizon(startHorizonOffset);
    }

    /**
     * @return first horizon available for forecasts for this resolution,
     * relative to timeBaseUTC (i.e. offset of resolution)
     */
    public int getStartHorizonOffset() {
        return startHorizonOffset;
    }

    public int getTileHeight() {
        return tileHeight == 0 ? DEFAULT_TILE_SIZE : tileHeight;
    }

    public int getTileWidth() {
        return tileWidth == 0 ? DEFAULT_TILE_SIZE : tileWidth;
    }

    public long getTimeBaseUTC() {
        return timeBaseUTC;
    }

    public String getToken() {
        return token;
    }

    /**
     * Return correct URL for given horizon, z, x, y.
     *
     * @param horizonIndex the horizon index to provide (e.g. 0 for "+0h"
     *         depending on the actual delta between horizons)
     * @param x the x part of the tile coordinate
     * @param y the y part of the tile coordinate
     * @param z the zoom part of the tile coordinate
     *
     * @return url of map tile
     */
    public String getUrl(int horizonIndex, int x, int y, int z) {
        // The server number is drawn anew on every call, so tiles are spread over the servers in
        // the range.
        String url = getUrlTemplateWithoutServerRange();

        // token must be set first, since String.replace throws NullPointerException for a null
        // replacement. The horizon gets at least two ASCII digits, e.g. 5 becomes "05".
        url =
                url.replace("{token}", token).replace("{z}", Integer.toString(z))
                        .replace("{x}", Integer.toString(x))
                        .replace("{y}", Integer.toString(y))
                        .replace("{horizon}", String.format(Locale.US, "%02d", horizonIndex));

        return url;
    }

    public String getUrlTemplate() {
        return urlTemplate;
    }

    /**
     * Return a url template with replaced random number for server in given
     * pattern. Example [1-3] will be replaced by a random nr between 1 and 3
     *
     * @return an normalized url template without any placeholders for random
     * distributed servers.
     */
    String getUrlTemplateWithoutServerRange() {

        // Only the first range is replaced, and each bound is a single digit, e.g. "[1-3]" becomes
        // 1 + nextInt(3), one of 1, 2 or 3. The end must not be below the start, or nextInt throws
        // IllegalArgumentException, which is not caught here.
        String ret = urlTemplate;

        final Matcher m = serverRangePattern.matcher(ret);
        if (m.find()) {
            final String s = m.group(1);
            final String e = m.group(2);

            try {
                int serverRangeStart = Integer.parseInt(s);
                int serverRangeEnd = Integer.parseInt(e);

                ret = m
                        .replaceFirst(Integer.toString(serverRangeStart + random
                                .nextInt(serverRangeEnd - serverRangeStart + 1)));
            } catch (NumberFormatException ex) {
                // do not replace anything
            }
        }

        return ret;
    }

    @Override
    public boolean isExpired() {
        return apiTimeData.isExpired();
    }

    public void setEndHorizonOffset(int endHorizonOffset) {
        this.endHorizonOffset = endHorizonOffset;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMapType(OverlayType mapType) {
        this.mapType = mapType;
    }

    public void setMinZoomLevel(int minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    public void setStartHorizonOffset(int startHorizonOffset) {
        this.startHorizonOffset = startHorizonOffset;
    }

    void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    public void setTimeBaseUTC(long timeBaseUTC) {
        this.timeBaseUTC = timeBaseUTC;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }
}
