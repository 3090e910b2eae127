package app.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.galtevia.data.maps.IDataTile;
import com.galtevia.data.maps.MercatorProjection;
import com.galtevia.forecast.map.data.OverlayParameterType;

/**
 * Draws one wind symbol per cell of a screen grid over the visible map: the wind of the data tile
 * is sampled at each cell's centre and a subclass draws the symbol there (arrows or barbs).
 */
public abstract class WindRenderer {

    /** Cell size in pixels of the grid of symbols. */
    protected final float cellSize;

    protected final Paint paint = new Paint();

    private final IDataTile.UVWResult uvw = new IDataTile.UVWResult(0f, 0f, 0f, false);

    protected WindRenderer(float cellSize) {
        this.cellSize = cellSize;
        paint.setColor(0xFF000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(cellSize / 20f);
        paint.setAntiAlias(true);
    }

    /**
     * Samples the tile at the centre of each grid cell between the screen corners [southWest]
     * (bottom left) and [northEast] (top right) and draws the symbol of the wind found there.
     * GUSTS use the gust speed (W), WIND the speed of U and V; the direction is that of U and V.
     */
    public void render(Canvas canvas, int width, int height, IDataTile dataTile, OverlayParameterType parameterType,
                       int zoom, MercatorProjection.MercatorMeter southWest, MercatorProjection.MercatorMeter northEast) {
        if (width <= 0 || height <= 0 || dataTile == null || southWest == null || northEast == null) {
            return;
        }
        double metersPerPixelX = (northEast.getMx() - southWest.getMx()) / width;
        double metersPerPixelY = (northEast.getMy() - southWest.getMy()) / height;
        int columns = Math.max(1, (int) (width / cellSize));
        int rows = Math.max(1, (int) (height / cellSize));
        float stepX = width / (float) columns;
        float stepY = height / (float) rows;
        for (int row = 0; row < rows; row++) {
            float y = stepY * (row + 0.5f);
            double my = northEast.getMy() - y * metersPerPixelY;
            for (int column = 0; column < columns; column++) {
                float x = stepX * (column + 0.5f);
                double mx = southWest.getMx() + x * metersPerPixelX;
                if (!dataTile.coversCoordinate(mx, my)) {
                    continue;
                }
                dataTile.getUVWValue(mx, my, uvw);
                if (!uvw.isValid()) {
                    continue;
                }
                float u = uvw.getU();
                float v = uvw.getV();
                float speed = parameterType == OverlayParameterType.GUSTS ? uvw.getW() : (float) Math.hypot(u, v);
                // Screen angle the wind blows towards: east is 0, screen y grows downwards.
                float angle = (float) Math.atan2(-v, u);
                drawSymbol(canvas, x, y, speed, angle);
            }
        }
    }

    /**
     * Draws the symbol of a wind of [speed] m/s at (x, y) that blows towards [angle] (radians,
     * screen coordinates).
     */
    protected abstract void drawSymbol(Canvas canvas, float x, float y, float speed, float angle);
}
