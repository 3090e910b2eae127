// Stand-in for the app's backend server (the REST API that api/ApiClient.kt talks to): draws the
// images BackendServer serves (forecast map data tiles, domain masks, ground tiles and webcam
// pictures) pixel by pixel and writes them as PNG with the JDK alone.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Generated PNG images. Pixels are ARGB ints. */
final class BackendImages {

    private BackendImages() {
    }

    // ---- PNG ---------------------------------------------------------------------------------

    static byte[] png(int width, int height, int[] argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 4];
                for (int y = 0; y < height; y++) {
                    row[0] = 0; // filter: none
                    for (int x = 0; x < width; x++) {
                        int p = argb[y * width + x];
                        row[1 + x * 4] = (byte) (p >> 16);
                        row[2 + x * 4] = (byte) (p >> 8);
                        row[3 + x * 4] = (byte) p;
                        row[4 + x * 4] = (byte) (p >>> 24);
                    }
                    deflate.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[]{8, 6, 0, 0, 0}); // 8 bit, RGBA, deflate, no filter, no interlace
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static int argb(int a, int r, int g, int b) {
        return (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    // ---- map tiles ---------------------------------------------------------------------------

    /** Latitude of a pixel row of a Web Mercator tile. */
    static double tileLat(int zoom, int y, double py, int size) {
        double n = Math.PI - 2 * Math.PI * (y + py / size) / (1 << zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    static double tileLon(int zoom, int x, double px, int size) {
        return (x + px / size) / (1 << zoom) * 360.0 - 180.0;
    }

    /** The superforecast covers boxes around the data set's regions; GFS covers the globe. */
    static final double[][] SFC_DOMAINS = {
            // south, west, north, east
            {35.0, -11.0, 56.0, 16.0},
            {18.0, -161.0, 23.0, -154.0},
            {-22.0, 56.0, -19.0, 59.0},
    };

    static boolean inDomain(boolean superforecast, double lat, double lon) {
        if (!superforecast) {
            return lat >= -85 && lat <= 85;
        }
        for (double[] d : SFC_DOMAINS) {
            if (lat >= d[0] && lat <= d[2] && lon >= d[1] && lon <= d[3]) {
                return true;
            }
        }
        return false;
    }

    /**
     * A forecast map data tile of 256 x 256 pixels for the time (run + horizon). The channels hold
     * the values of the parameter: windgusts R = u + 128, G = v + 128 (kts, wind towards east and
     * north), B = gusts (kts); temperature R = K - 200, G = 128; rainsnow R = 20 * ln(mm / 0.1),
     * G = 0xFF rain, 0x80 snow, 0 dry. Pixels outside the model's domain are transparent.
     */
    static byte[] dataTile(boolean superforecast, String parameter, long time, int zoom, int x, int y) {
        int size = 256;
        int[] pixels = new int[size * size];
        double hours = time / (double) BackendData.HOUR;
        for (int py = 0; py < size; py++) {
            double lat = tileLat(zoom, y, py + 0.5, size);
            for (int px = 0; px < size; px++) {
                double lon = tileLon(zoom, x, px + 0.5, size);
                if (!inDomain(superforecast, lat, lon)) {
                    continue;
                }
                double u = 12 * Math.sin(Math.toRadians(lat) * 6 + hours / 30) + 6 * Math.cos(Math.toRadians(lon) * 4 - hours / 20);
                double v = 10 * Math.cos(Math.toRadians(lat) * 5 - hours / 25) + 5 * Math.sin(Math.toRadians(lon) * 3 + hours / 15);
                int pixel;
                if ("temperature".equals(parameter)) {
                    double kelvin = 273.15 + 30 * Math.cos(Math.toRadians(lat)) - 12
                            + 4 * Math.sin(Math.toRadians(lon) * 2 + 2 * Math.PI * hours / 24);
                    pixel = argb(255, (int) Math.round(kelvin - 200), 128, 0);
                } else if ("rainsnow".equals(parameter)) {
                    double wet = Math.sin(Math.toRadians(lat) * 9 + hours / 9) * Math.cos(Math.toRadians(lon) * 7 - hours / 13);
                    if (wet > 0.35) {
                        double mm = (wet - 0.35) * 20;
                        int amount = (int) Math.round(20 * Math.log(Math.max(mm, 0.1) / 0.1));
                        boolean snow = Math.abs(lat) > 55;
                        pixel = argb(255, amount, snow ? 0x80 : 0xFF, 0);
                    } else {
                        pixel = argb(255, 0, 0, 0);
                    }
                } else {
                    double gust = Math.sqrt(u * u + v * v) * 1.3;
                    pixel = argb(255, (int) Math.round(u) + 128, (int) Math.round(v) + 128, (int) Math.round(gust));
                }
                pixels[py * size + px] = pixel;
            }
        }
        return png(size, size, pixels);
    }

    /** The domain mask of a model: opaque white inside the model's domain, transparent outside. */
    static byte[] domainMask(boolean superforecast, int zoom, int x, int y) {
        int size = 256;
        int[] pixels = new int[size * size];
        for (int py = 0; py < size; py++) {
            double lat = tileLat(zoom, y, py + 0.5, size);
            for (int px = 0; px < size; px++) {
                double lon = tileLon(zoom, x, px + 0.5, size);
                pixels[py * size + px] = inDomain(superforecast, lat, lon) ? 0xFFFFFFFF : 0;
            }
        }
        return png(size, size, pixels);
    }

    /** A ground tile: a made-up relief of sea and land, with the data set's spots as red dots. */
    static byte[] groundTile(int zoom, int x, int y, int size) {
        int[] pixels = new int[size * size];
        for (int py = 0; py < size; py++) {
            double lat = tileLat(zoom, y, py + 0.5, size);
            for (int px = 0; px < size; px++) {
                double lon = tileLon(zoom, x, px + 0.5, size);
                double relief = Math.sin(Math.toRadians(lat) * 7) * Math.cos(Math.toRadians(lon) * 5)
                        + 0.4 * Math.sin(Math.toRadians(lon + lat) * 13);
                int pixel = relief < 0
                        ? argb(255, 60, 110 + (int) (relief * 40), 190 + (int) (relief * 40))
                        : argb(255, 120 + (int) (relief * 60), 170 - (int) (relief * 30), 90);
                pixels[py * size + px] = pixel;
            }
        }
        double metresPerPixel = 40_075_016.0 / ((1 << zoom) * (double) size);
        for (BackendData.Spot spot : BackendData.SPOTS) {
            double n = 1 << zoom;
            double sx = ((spot.lon + 180) / 360 * n - x) * size;
            double latRad = Math.toRadians(spot.lat);
            double sy = ((1 - Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2 * n - y) * size;
            int radius = Math.max(2, (int) Math.min(6, 2000 / metresPerPixel));
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    int qx = (int) sx + dx, qy = (int) sy + dy;
                    if (dx * dx + dy * dy <= radius * radius && qx >= 0 && qy >= 0 && qx < size && qy < size) {
                        pixels[qy * size + qx] = 0xFFD03020;
                    }
                }
            }
        }
        return png(size, size, pixels);
    }

    // ---- webcams -----------------------------------------------------------------------------

    /**
     * A webcam picture of the given size at the given time: sky colour from the local time of day
     * and the cloud cover, the sun where it stands, and a sea whose waves grow with the wind.
     */
    static byte[] webcamImage(BackendData.Webcam webcam, long time, int width, int height) {
        BackendData.Spot spot = webcam.spot();
        BackendData.Weather weather = BackendData.weather(spot, time, true);
        ZonedDateTime local = Instant.ofEpochMilli(time).atZone(spot.zone);
        double hour = local.getHour() + local.getMinute() / 60.0;
        // Daylight 0 at night, 1 at noon.
        double daylight = Math.max(0, Math.sin(Math.PI * (hour - 6) / 12));
        double dusk = Math.max(0, 1 - Math.abs(daylight - 0.15) / 0.15);
        double grey = weather.clouds / 100.0;
        int horizon = height * 55 / 100;
        double sunX = width * (hour - 6) / 12;
        double sunY = horizon - daylight * horizon * 0.8;
        double waves = Math.min(1, weather.windSpeed / 30);
        int[] pixels = new int[width * height];
        for (int py = 0; py < height; py++) {
            for (int px = 0; px < width; px++) {
                int r, g, b;
                if (py < horizon) {
                    double up = 1 - py / (double) horizon;
                    double skyR = 40 + 90 * daylight + 120 * dusk;
                    double skyG = 50 + 130 * daylight + 40 * dusk;
                    double skyB = 90 + 150 * daylight - 20 * dusk - 40 * up * (1 - daylight);
                    double cloudLevel = 60 + 150 * daylight;
                    r = (int) (skyR * (1 - grey) + cloudLevel * grey);
                    g = (int) (skyG * (1 - grey) + cloudLevel * grey);
                    b = (int) (skyB * (1 - grey) + cloudLevel * grey);
                    double dx = px - sunX, dy = py - sunY;
                    if (daylight > 0 && grey < 0.7 && dx * dx + dy * dy < (height / 14.0) * (height / 14.0)) {
                        r = 255; g = 235; b = 150;
                    }
                } else {
                    double depth = (py - horizon) / (double) (height - horizon);
                    double crest = Math.sin(px * 0.08 + py * 0.9 + time / 60_000.0) * waves;
                    r = (int) (20 + 40 * daylight + 60 * crest * (1 - depth));
                    g = (int) (50 + 70 * daylight + 60 * crest * (1 - depth));
                    b = (int) (80 + 90 * daylight + 50 * crest * (1 - depth));
                }
                pixels[py * width + px] = argb(255, r, g, b);
            }
        }
        return png(width, height, pixels);
    }
}
