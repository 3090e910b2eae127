package app.overlay;

import com.galtevia.data.maps.IDataTile;
import com.galtevia.data.maps.MercatorProjection;

import java.util.Random;

/**
 * Particles that drift with the wind over the visible map, for the animated (gradient) wind
 * overlay. Each particle lives a number of frames at a screen position; each update moves it by
 * the U/V wind of the data tile at that place and records the step as a line (x0, y0, x1, y1) in
 * {@link #getLines()}. Particles that leave the screen, find no data or grow old start again at a
 * random place.
 */
public final class ParticleField {

    private static final int MAX_AGE = 60;

    private int width;
    private int height;
    private float zoom;
    private final int particleCount;
    private final float[] xs;
    private final float[] ys;
    private final int[] ages;
    private final float[] lines;
    private int lineCount;
    private final Random random = new Random();
    private final IDataTile.UVWResult uvw = new IDataTile.UVWResult(0f, 0f, 0f, false);

    public ParticleField(int width, int height, boolean isLargeDisplay) {
        this.width = width;
        this.height = height;
        this.particleCount = isLargeDisplay ? 3000 : 1500;
        this.xs = new float[particleCount];
        this.ys = new float[particleCount];
        this.ages = new int[particleCount];
        this.lines = new float[particleCount * 4];
        reset();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float[] getLines() {
        return lines;
    }

    public int getLineCount() {
        return lineCount;
    }

    /** Scatters all particles anew over the field, at random ages so they don't die together. */
    public void reset() {
        for (int i = 0; i < particleCount; i++) {
            respawn(i);
            ages[i] = random.nextInt(MAX_AGE);
        }
        lineCount = 0;
    }

    /** Ages every particle by one frame; the old ones start again elsewhere. */
    public void advance() {
        for (int i = 0; i < particleCount; i++) {
            if (++ages[i] > MAX_AGE) {
                respawn(i);
            }
        }
    }

    /**
     * Moves each particle with the wind at its place; the screen spans [southWest] (bottom left)
     * to [northEast] (top right) in Mercator meters.
     */
    public void update(IDataTile dataTile, MercatorProjection.MercatorMeter southWest, MercatorProjection.MercatorMeter northEast) {
        lineCount = 0;
        if (width <= 0 || height <= 0) {
            return;
        }
        double metersPerPixelX = (northEast.getMx() - southWest.getMx()) / width;
        double metersPerPixelY = (northEast.getMy() - southWest.getMy()) / height;
        // Pixels moved per frame for 1 m/s; a bit slower when zoomed far in.
        float speedFactor = zoom > 10f ? 0.2f : 0.3f;
        for (int i = 0; i < particleCount; i++) {
            float x = xs[i];
            float y = ys[i];
            double mx = southWest.getMx() + x * metersPerPixelX;
            double my = northEast.getMy() - y * metersPerPixelY;
            if (!dataTile.coversCoordinate(mx, my)) {
                respawn(i);
                continue;
            }
            dataTile.getUVWValue(mx, my, uvw);
            if (!uvw.isValid()) {
                respawn(i);
                continue;
            }
            float nx = x + uvw.getU() * speedFactor;
            float ny = y - uvw.getV() * speedFactor;
            int at = lineCount << 2;
            lines[at] = x;
            lines[at + 1] = y;
            lines[at + 2] = nx;
            lines[at + 3] = ny;
            lineCount++;
            if (nx < 0 || ny < 0 || nx >= width || ny >= height) {
                respawn(i);
            } else {
                xs[i] = nx;
                ys[i] = ny;
            }
        }
    }

    private void respawn(int i) {
        xs[i] = random.nextFloat() * Math.max(width, 1);
        ys[i] = random.nextFloat() * Math.max(height, 1);
        ages[i] = 0;
    }
}
