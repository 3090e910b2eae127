/*
 * Keeps one ZoomKeyedInstances per zoom level in a static LinkedHashMap. Companion.forZoom returns
 * the stored instance for a zoom, creating and storing one on the first request. Repeated calls
 * with the same zoom therefore return the same object.
 */
package app.forecast.map;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.annotation.SuppressLint;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public final class ZoomKeyedInstances {
    public static final Companion Companion = new Companion(null);
    /**
     * Entries are only added here, so the map gains one entry for each distinct zoom requested.
     */
    @SuppressLint({"UseSparseArrays"})
    private static final Map<Integer, ZoomKeyedInstances> instances = new LinkedHashMap<>();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ZoomKeyedInstances forZoom(int zoom) {
            ZoomKeyedInstances zoomKeyedInstances = (ZoomKeyedInstances) ZoomKeyedInstances.getInstances().get(Integer.valueOf(zoom));
            if (zoomKeyedInstances != null) {
                return zoomKeyedInstances;
            }
            ZoomKeyedInstances created = new ZoomKeyedInstances(null);
            ZoomKeyedInstances.getInstances().put(Integer.valueOf(zoom), created);
            return created;
        }
    }

    private ZoomKeyedInstances() {
        new LinkedList<>();
    }

    public ZoomKeyedInstances(DefaultConstructorMarker marker) {
        this();
    }

    public static final Map getInstances() {
        return instances;
    }
}
