/*
 * Supplies 256 by 256 pixel map tiles by filling a ground URL template through
 * ForecastMapModelData.Companion.getGroundUrl for each tile's x, y and zoom.
 */
package app.forecast.map;

import com.google.android.gms.maps.model.UrlTileProvider;
import com.galtevia.data.ForecastMapModelData;

import java.net.URL;

public final class GroundUrlTileProvider extends UrlTileProvider {
    final String groundUrlTemplate;

    GroundUrlTileProvider(String groundUrlTemplate) {
        super(256, 256);
        this.groundUrlTemplate = groundUrlTemplate;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        try {
            // getGroundUrl takes zoom before x and y.
            String groundUrl = ForecastMapModelData.Companion.getGroundUrl(groundUrlTemplate, zoom, x, y);
            return new URL(groundUrl);
        } catch (Throwable thrown) {
            // Any failure, such as a MalformedURLException from the URL constructor, leaves
            // getTileUrl unchanged through rethrow. The throw keyword only tells the compiler that
            // this path ends, since rethrow never returns.
            throw GroundUrlTileProvider.<RuntimeException>rethrow(thrown);
        }
    }

    // Rethrows the original exception unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
