/*
 * Comparator over plain Objects that casts both arguments to WebcamInfo and compares their
 * distances as Doubles; any other argument type throws ClassCastException.
 */
package app.webcams;

import com.galtevia.data.WebcamInfo;

import java.util.Comparator;

/**
 * Orders webcams by distance, nearest first.
 */
public final class DistanceComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        double distanceA = ((WebcamInfo) a).getDistance();
        double distanceB = ((WebcamInfo) b).getDistance();
        return kotlin.comparisons.ComparisonsKt.compareValues(distanceA, distanceB);
    }
}
