package tiles;

import android.graphics.Bitmap;

import com.galtevia.data.maps.IDataTile;

import app.map.color.ColorMapper;

/**
 * Paints one map tile of a parameter overlay: each pixel of the bitmap gets the colour of the
 * data tile's value at that place, or stays transparent where there is no data.
 */
public final class ColorTileRecorder {

    /** Map tiles are 256 world pixels wide at their zoom. */
    private static final int TILE_PIXELS = 256;

    private final ColorMapper colorMapper;
    private final IDataTile.UVWResult uvw = new IDataTile.UVWResult(0f, 0f, 0f, false);
    private int[] row = new int[0];

    public ColorTileRecorder(ColorMapper colorMapper) {
        this.colorMapper = colorMapper;
    }

    /**
     * Fills [bitmap] with the colours of map tile (x, y) at [zoom], sampled from [dataTile] at the
     * centre of each bitmap pixel.
     */
    public synchronized void record(Bitmap bitmap, int zoom, int x, int y, IDataTile dataTile) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (row.length < width) {
            row = new int[width];
        }
        double scaleX = TILE_PIXELS / (double) width;
        double scaleY = TILE_PIXELS / (double) height;
        for (int j = 0; j < height; j++) {
            double py = y * (double) TILE_PIXELS + (j + 0.5) * scaleY;
            for (int i = 0; i < width; i++) {
                double px = x * (double) TILE_PIXELS + (i + 0.5) * scaleX;
                int color = 0;
                if (dataTile.coversCoordinate(px, py, zoom)) {
                    dataTile.getUVWValue(px, py, zoom, uvw);
                    if (uvw.isValid()) {
                        color = colorMapper.colorForUvw(uvw);
                    }
                }
                row[i] = color;
            }
            bitmap.setPixels(row, 0, width, 0, j, width, 1);
        }
    }
}
