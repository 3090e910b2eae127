/*
 * Reads an optional Spot from a Bundle under the key centerSpot and compares instances by that
 * spot alone. The constructor is private, so fromBundle is the only way to build an instance. The
 * getter, equals, hashCode and toString all read the same map entry.
 */
package app.search.callbacks;

import android.os.Bundle;
import android.os.Parcelable;

import com.galtevia.data.Spot;

import java.io.Serializable;
import java.util.HashMap;

public class FragmentSearchArgs {
    private final HashMap arguments;

    private FragmentSearchArgs() {
        this.arguments = new HashMap();
    }

    public static FragmentSearchArgs fromBundle(Bundle bundle) {
        FragmentSearchArgs fragmentSearchArgs = new FragmentSearchArgs();
        // Set before any read so that a parcelled Spot unmarshals with this class loader; a null
        // bundle throws NullPointerException here.
        bundle.setClassLoader(FragmentSearchArgs.class.getClassLoader());
        if (bundle.containsKey("centerSpot")) {
            // Tests Spot's declared type, not the stored value, so every call gives the same
            // answer.
            if (Parcelable.class.isAssignableFrom(Spot.class) || Serializable.class.isAssignableFrom(Spot.class)) {
                fragmentSearchArgs.arguments.put("centerSpot", (Spot) bundle.get("centerSpot"));
            } else {
                throw new UnsupportedOperationException(Spot.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            fragmentSearchArgs.arguments.put("centerSpot", null);
        }
        return fragmentSearchArgs;
    }

    public Spot getCenterSpot() {
        return (Spot) this.arguments.get("centerSpot");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && FragmentSearchArgs.class == object.getClass()) {
            FragmentSearchArgs fragmentSearchArgs = (FragmentSearchArgs) object;
            // fromBundle stores the key on both branches, so its instances always pass this check
            // and equality rests on the spot.
            if (this.arguments.containsKey("centerSpot") != fragmentSearchArgs.arguments.containsKey("centerSpot")) {
                return false;
            }
            if (getCenterSpot() == null ? fragmentSearchArgs.getCenterSpot() == null : getCenterSpot().equals(fragmentSearchArgs.getCenterSpot())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null spot hashes to 31, and equal spots hash alike, which keeps this in step with
        // equals.
        return 31 + (getCenterSpot() != null ? getCenterSpot().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FragmentSearchArgs{centerSpot=" + getCenterSpot() + "}";
    }
}
