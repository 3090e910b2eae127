/*
 * Combines several data tiles of one parameter type into a single IDataTile. Tiles are added
 * through addDataTile, which rejects a mismatched type, and are kept in insertion order. Each
 * query walks the tiles in that order: coverage checks return true on the first tile that covers
 * the point. Value lookups pass the same result object to each tile in turn and stop as soon as it
 * reports valid. With no tiles, coverage is false and every lookup leaves its result marked
 * invalid.
 */
package com.galtevia.data.maps;

import com.galtevia.data.ParameterType;

import java.util.ArrayList;
import java.util.List;

public final class CompositeDataTile implements IDataTile {
    private final ParameterType parameterType;
    /**
     * Order matters: when several tiles can answer for the same coordinate, the earliest added one
     * wins.
     */
    private final List<DataTile> dataTiles;

    public CompositeDataTile(ParameterType parameterType) {
        this.parameterType = parameterType;
        this.dataTiles = new ArrayList();
    }

    public final void addDataTile(DataTile dataTile) {
        // Types are compared by reference with !=; on mismatch the tile is not added.
        if (dataTile.getParameterType() != getParameterType()) {
            throw new IllegalArgumentException("ParameterType does not fit".toString());
        }
        dataTiles.add(dataTile);
    }

    @Override // com.galtevia.data.maps.IDataTile
    public boolean coversCoordinate(double latitude, double longitude) {
        // Empty list or no covering tile gives false.
        for (DataTile dataTile : dataTiles) {
            if (dataTile.coversCoordinate(latitude, longitude)) {
                return true;
            }
        }
        return false;
    }

    @Override // com.galtevia.data.maps.IDataTile
    public boolean coversCoordinate(double latitude, double longitude, int zoom) {
        // Same first-match rule as the zoom-free variant, with zoom passed through to each tile.
        for (DataTile dataTile : dataTiles) {
            if (dataTile.coversCoordinate(latitude, longitude, zoom)) {
                return true;
            }
        }
        return false;
    }

    @Override // com.galtevia.data.maps.IDataTile
    public void getMaxUVWValue(double latitude, double longitude, UVWResult uvwResult) {
        // Unlike the other lookups, this one also resets u, v and w, so with no tiles the result
        // holds these placeholders rather than values from an earlier call.
        uvwResult.setU(Float.MIN_VALUE);
        uvwResult.setV(Float.MIN_VALUE);
        uvwResult.setW(Float.MIN_VALUE);
        uvwResult.setValid(false);
        for (DataTile dataTile : dataTiles) {
            dataTile.getMaxUVWValue(latitude, longitude, uvwResult);
            // Stops at the first tile whose call leaves the result valid; later tiles are never
            // queried, so they cannot overwrite its values.
            if (uvwResult.isValid()) {
                return;
            }
        }
    }

    @Override // com.galtevia.data.maps.IDataTile
    public void getNearestRawGValue(double latitude, double longitude, int zoom, RawGreenResult rawGreenResult) {
        // Only the valid flag is reset here, so callers must check isValid before reading any
        // value.
        rawGreenResult.setValid(false);
        for (DataTile dataTile : dataTiles) {
            dataTile.getNearestRawGValue(latitude, longitude, zoom, rawGreenResult);
            if (rawGreenResult.isValid()) {
                return;
            }
        }
    }

    @Override // com.galtevia.data.maps.IDataTile
    public void getNearestRawGValue(double latitude, double longitude, RawGreenResult rawGreenResult) {
        // Same reset and first-valid rule as the zoom-aware variant, without passing a zoom.
        rawGreenResult.setValid(false);
        for (DataTile dataTile : dataTiles) {
            dataTile.getNearestRawGValue(latitude, longitude, rawGreenResult);
            if (rawGreenResult.isValid()) {
                return;
            }
        }
    }

    @Override // com.galtevia.data.maps.IDataTile
    public ParameterType getParameterType() {
        return parameterType;
    }

    @Override // com.galtevia.data.maps.IDataTile
    public void getUVWValue(double latitude, double longitude, int zoom, UVWResult uvwResult) {
        // Resets validity only, unlike getMaxUVWValue, which also clears the components.
        uvwResult.setValid(false);
        for (DataTile dataTile : dataTiles) {
            dataTile.getUVWValue(latitude, longitude, zoom, uvwResult);
            if (uvwResult.isValid()) {
                return;
            }
        }
    }

    @Override // com.galtevia.data.maps.IDataTile
    public void getUVWValue(double latitude, double longitude, UVWResult uvwResult) {
        // With no tiles or no valid answer, the result stays invalid after the loop.
        uvwResult.setValid(false);
        for (DataTile dataTile : dataTiles) {
            dataTile.getUVWValue(latitude, longitude, uvwResult);
            if (uvwResult.isValid()) {
                return;
            }
        }
    }
}
