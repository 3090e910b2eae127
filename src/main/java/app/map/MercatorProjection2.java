package app.map;

import com.google.android.gms.maps.model.LatLng;

import q5.b_2;
import app.map.a_2;

/**
 * Converts between a Mercator projection of a region (a Point in the range of worldSize)
 * and a coordinate (LatLng object inEarth's geographical coordinate system).
 */
public class MercatorProjection2 {
    final double worldSize;

    /**
     *
     * @param worldSize side length of the rectangular map
     */
    public MercatorProjection2(double worldSize) {
        this.worldSize = worldSize;
    }

    /**
     * Inverse of latLngToPoint. For example, with worldSize 256 the point (128, 128) gives
     * latitude 0 and longitude 0. x = 0 gives -180 and x = worldSize gives 180.
     */
    public LatLng pointToLatLng(b_2 point) {
        double x = point.a;
        double y = point.b;
        double lat = 90. - Math.toDegrees(2. * Math.atan(Math.exp(- 2 * Math.PI * (1./2. - y / worldSize))));
        double lng = 360. * (x / worldSize - 1./2.);
        return new LatLng(lat, lng);
    }

    /**
     * @param coord GPS coordinate on the sphere
     * @return Point (x,y)
     */
    public a_2 latLngToPoint(LatLng coord) {
        double x = 0.5 + (coord.longitude / 360.);
        // At latitude 90 the denominator is zero and y runs to minus infinity; north lies at small
        // y.
        double lambdaR = Math.toRadians(coord.latitude);
        /*
         * Note: 0.5 * ln((1 + sin) / (1 - sin)) = arctanh(sin(lambdaR))
         */
        double y = 0.5 + 1/( -2 * Math.PI ) * 0.5 * Math.log( ( 1 + Math.sin(lambdaR) ) / ( 1 - Math.sin(lambdaR) ) );
        return new a_2(worldSize * x,
                worldSize * y);
    }
}
