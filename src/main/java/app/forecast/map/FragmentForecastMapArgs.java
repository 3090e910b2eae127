/*
 * Holds the navigation arguments of the forecast map fragment, read from a Bundle by fromBundle;
 * the only argument is mapSelection. The value lives in a HashMap, and equals, hashCode and
 * toString are all defined by that one entry.
 */
package app.forecast.map;

import android.os.Bundle;
import android.os.Parcelable;

import com.galtevia.forecast.map.MapSelection;

import java.io.Serializable;
import java.util.HashMap;

public class FragmentForecastMapArgs {
    private final HashMap arguments = new HashMap<>();

    private FragmentForecastMapArgs() {
    }

    public MapSelection getMapSelection() {
        return (MapSelection) this.arguments.get("mapSelection");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && FragmentForecastMapArgs.class == obj.getClass()) {
            FragmentForecastMapArgs other = (FragmentForecastMapArgs) obj;
            // fromBundle always stores the key, so for instances it builds this check passes and
            // equality rests on the MapSelection values alone.
            if (this.arguments.containsKey("mapSelection") != other.arguments.containsKey("mapSelection")) {
                return false;
            }
            return getMapSelection() != null ? getMapSelection().equals(other.getMapSelection()) : other.getMapSelection() == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equals 31 times 1 plus the selection's hash, so a null selection hashes to 31,
        // consistent with equals treating two nulls as equal.
        return 31 + (getMapSelection() != null ? getMapSelection().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FragmentForecastMapArgs{mapSelection=" + getMapSelection() + "}";
    }

    public static FragmentForecastMapArgs fromBundle(Bundle bundle) {
        FragmentForecastMapArgs __result = new FragmentForecastMapArgs();
        // The class loader is set before any read so the Bundle can rebuild MapSelection objects.
        bundle.setClassLoader(FragmentForecastMapArgs.class.getClassLoader());
        if (bundle.containsKey("mapSelection")) {
            // Fails fast with UnsupportedOperationException when MapSelection implements neither
            // Parcelable nor Serializable.
            if (!Parcelable.class.isAssignableFrom(MapSelection.class) && !Serializable.class.isAssignableFrom(MapSelection.class)) {
                throw new UnsupportedOperationException(MapSelection.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            MapSelection mapSelection = (MapSelection) bundle.get("mapSelection");
            __result.arguments.put("mapSelection", mapSelection);
        } else {
            // A missing key is stored as null, so getMapSelection returns null rather than
            // failing.
            __result.arguments.put("mapSelection", null);
        }
        return __result;
    }
}
