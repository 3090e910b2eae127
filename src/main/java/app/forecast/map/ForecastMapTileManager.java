/*
 * Switches a GoogleMap between a styled base map and a custom ground tile overlay according to
 * ForecastMapV3Metadata, and bounds its zoom. updateCamera is the entry point: it tries the style
 * path first, falls back to ground tiles, then clamps the camera. styleApplied, tileProvider and
 * tileOverlay carry state between calls, so a style is set once and the overlay is added once.
 * removeTileOverlay undoes both, and close releases the disk cache that holds ground tiles.
 */
package app.forecast.map;

import android.content.Context;
import android.content.res.Resources;

import app.cache.TileDiskCache;
import app.preferences.PreferenceStore;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.galtevia.data.ForecastMapV3Metadata;

import java.io.IOException;

public final class ForecastMapTileManager {
    private final TileDiskCache tileCache;
    private final PreferenceStore preferences;
    private final GoogleMap googleMap;
    private TileProvider tileProvider;
    private boolean styleApplied;
    private TileOverlay tileOverlay;

    static {
        new TileManagerCompanion();
    }

    public ForecastMapTileManager(Context context, PreferenceStore preferences, GoogleMap googleMap) {
        this.preferences = preferences;
        this.googleMap = googleMap;
        tileCache = new TileDiskCache(context.getCacheDir(), 227, 3, 5242880 * 8);
    }

    private void resetStyleIfApplied() {
        if (styleApplied) {
            // The flag is cleared only when setMapStyle(null) reports success, so a failed reset
            // is tried again on the next call.
            if (googleMap.setMapStyle(null)) {
                styleApplied = false;
            }
        }
    }

    private boolean applyStyle(ForecastMapV3Metadata mapData) {
        // Returns false, which sends updateCamera to the ground tiles, when the style is null or
        // empty, when the preference store reports a forced update, or when setMapStyle rejects
        // the JSON. A style that is already applied is not set again.
        if (mapData.getGoogleMapsStyle() != null && !mapData.getGoogleMapsStyle().isEmpty() && !preferences.isForcedUpdate()) {
            if (!styleApplied) {
                if (!googleMap.setMapStyle(new MapStyleOptions(mapData.getGoogleMapsStyle()))) {
                    return false;
                }
                styleApplied = true;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean prepareStyle(ForecastMapV3Metadata mapData) {
        if (mapData.getGoogleMapsStyle() != null && !mapData.getGoogleMapsStyle().isEmpty()) {
            // Type 1 is GoogleMap.MAP_TYPE_NORMAL. It is set even when applyStyle then returns
            // false, and in that case applyGroundTiles switches the map to type 0.
            if (googleMap.getMapType() != 1) {
                googleMap.setMapType(1);
            }

            return applyStyle(mapData);
        } else {
            return false;
        }
    }

    private void applyGroundTiles(ForecastMapV3Metadata mapData) {
        // Type 0 is GoogleMap.MAP_TYPE_NONE, so the ground comes only from the overlay added
        // below.
        if (googleMap.getMapType() != 0) {
            googleMap.setMapType(0);
        }

        if (tileOverlay == null) {
            if (tileProvider == null) {
                String groundUrl;
                // Screens of 320 dpi or more get the HD template. The provider is built once and
                // then reused by later calls, including calls after removeTileOverlay. A null
                // template leaves both the provider and the overlay unset, so the next
                // updateCamera tries again.
                if (Resources.getSystem().getDisplayMetrics().densityDpi >= 320) {
                    groundUrl = mapData.getGroundHDUrlTemplate();
                } else {
                    groundUrl = mapData.getGroundUrlTemplate();
                }

                if (groundUrl != null) {
                    // The key is the template's hashCode written in hex; for example, a hashCode
                    // of 255 gives "ff".
                    String cacheKey = Integer.toHexString(groundUrl.hashCode());
                    GroundUrlTileProvider tileProvider = new GroundUrlTileProvider(groundUrl);
                    this.tileProvider = new CachingTileProvider(cacheKey, tileProvider, tileCache);
                }
            }

            if (tileProvider != null) {
                tileOverlay = googleMap.addTileOverlay((new TileOverlayOptions()).tileProvider(tileProvider).fadeIn(false).zIndex(1.0f));
            }
        }
    }

    public final void close() {
        try {
            // lets the IOException handler compile whatever close() declares
            if (false) {
                throw (IOException) null;
            }
            tileCache.close();
        } catch (IOException ignored) {
            ;
        }

    }

    public final void removeTileOverlay() {
        resetStyleIfApplied();
        if (tileOverlay != null) {
            // The overlay's tile cache is cleared before removal, and the field is set to null so
            // the next applyGroundTiles adds a fresh overlay using the kept provider.
            tileOverlay.clearTileCache();
            tileOverlay.remove();
            tileOverlay = null;
        }

    }

    public final void updateCamera(ForecastMapV3Metadata mapV3Metadata) {
        float maxZoom;
        // The zoom ceiling is 20 on the style path and the metadata's ground max zoom otherwise;
        // the floor is always 2.
        if (!prepareStyle(mapV3Metadata)) {
            applyGroundTiles(mapV3Metadata);
            maxZoom = mapV3Metadata.getGroundMaxZoomLevel();
        } else {
            maxZoom = 20.0F;
        }

        float minZoom = 2.0F;
        CameraPosition position = googleMap.getCameraPosition();
        float zoom = position.zoom;
        // The camera is moved first so the current view obeys the new bounds, and the zoom
        // preferences then limit later gestures. Example: zoom 22 on the style path is moved to
        // 20, and zoom 1.5 is moved to 2.
        if (zoom > maxZoom) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position.target, maxZoom));
        }

        if (zoom < minZoom) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position.target, minZoom));
        }

        googleMap.setMaxZoomPreference(maxZoom);
        googleMap.setMinZoomPreference(minZoom);
    }

    public static final class TileManagerCompanion {
        private TileManagerCompanion() {
        }
    }
}
