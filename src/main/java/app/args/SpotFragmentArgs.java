/*
 * Turns a navigation Bundle into a private name-to-value map and exposes each argument through a
 * typed getter that casts the stored value back. The private constructor leaves fromBundle as the
 * only way to build an instance, and it stores all five keys every time. An absent key gets a
 * default: null for SpotId, keyword and Spot, ForecastPage.NOTGIVEN for forecastPage, and -1 for
 * initialDayOfYear. equals, hashCode and toString all read the values through the same getters.
 */
package app.args;

import android.os.Bundle;
import android.os.Parcelable;

import com.galtevia.data.ForecastPage;
import com.galtevia.data.Spot;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments of the spot fragment destination, read from a bundle.
 */
public class SpotFragmentArgs {
    /**
     * Raw map keyed by argument name. fromBundle puts all five keys, so a getter never finds its
     * key missing, though some values may be null.
     */
    private final HashMap values;

    private SpotFragmentArgs() {
        values = new HashMap();
    }

    /**
     * Build an instance of the {@link SpotFragmentArgs} class from a bundle, i.e. by parsing
     * the arguments passed to the destination with this action.
     *
     * @param bundle Bundle passed arguments
     */
    public static SpotFragmentArgs fromBundle(Bundle bundle) {
        SpotFragmentArgs __result = new SpotFragmentArgs();
        // The bundle needs the app's class loader so that bundle.get can unmarshal the app's own
        // Parcelable or Serializable classes, ForecastPage and Spot.
        bundle.setClassLoader(SpotFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("SpotId")) {
            String spotId;
            // A present key can still give null, because getString returns null for a null or
            // non-String value. That null is stored as is.
            spotId = bundle.getString("SpotId");
            __result.values.put("SpotId", spotId);
        } else {
            __result.values.put("SpotId", null);
        }
        if (bundle.containsKey("forecastPage")) {
            // The check looks at the ForecastPage class, not the passed value, so its outcome is
            // the same on every call. If the class implemented neither interface, any bundle
            // containing this key would throw.
            if (Parcelable.class.isAssignableFrom(ForecastPage.class)
                    || Serializable.class.isAssignableFrom(ForecastPage.class)) {
                ForecastPage forecastPage = (ForecastPage) bundle.get("forecastPage");
                // A null passed explicitly is rejected. This differs from an absent key, which
                // falls back to NOTGIVEN.
                if (forecastPage == null) {
                    throw new IllegalArgumentException(
                            "Argument \"forecastPage\" is marked as non-null but was passed a null value.");
                }
                __result.values.put("forecastPage", forecastPage);
            } else {
                throw new UnsupportedOperationException(
                        ForecastPage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // getForecastPage returns this default when the caller supplied no page, so it is not
            // null for an absent key.
            __result.values.put("forecastPage", ForecastPage.NOTGIVEN);
        }
        if (bundle.containsKey("keyword")) {
            String keyword;
            keyword = bundle.getString("keyword");
            __result.values.put("keyword", keyword);
        } else {
            __result.values.put("keyword", null);
        }
        if (bundle.containsKey("initialDayOfYear")) {
            int initialDayOfYear;
            initialDayOfYear = bundle.getInt("initialDayOfYear");
            __result.values.put("initialDayOfYear", initialDayOfYear);
        } else {
            // not given
            __result.values.put("initialDayOfYear", -1);
        }
        if (bundle.containsKey("Spot")) {
            if (Parcelable.class.isAssignableFrom(Spot.class) || Serializable.class.isAssignableFrom(Spot.class)) {
                // Unlike forecastPage, a null Spot is accepted and stored.
                Spot spot = (Spot) bundle.get("Spot");
                __result.values.put("Spot", spot);
            } else {
                throw new UnsupportedOperationException(
                        Spot.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            __result.values.put("Spot", null);
        }
        return __result;
    }

    /**
     * Gets the forecast page type for this spot-call.
     *
     * @return The ForecastPage, ForecastPage.NOTGIVEN if none was passed
     */
    public ForecastPage getForecastPage() {
        return (ForecastPage) values.get("forecastPage");
    }

    /**
     * Gets the initial day of the year.
     *
     * @return The day of the year, -1 if none was passed
     */
    public int getInitialDayOfYear() {
        // This unboxes the stored Integer. fromBundle always stores an int here, with -1 when
        // absent, so the unboxing never meets null.
        return (int) values.get("initialDayOfYear");
    }

    /**
     * Gets the search keyword, if given.
     */
    public String getKeyword() {
        return (String) values.get("keyword");
    }

    /**
     * Gets the Spot, if given
     *
     * @return Spot Object if provided, else null
     */
    public Spot getSpot() {
        return (Spot) values.get("Spot");
    }

    /**
     * Gets the spotId for the spot of this spot-call.
     *
     * @return The SpotId
     */
    public String getSpotId() {
        return (String) values.get("SpotId");
    }

    /**
     * Each argument is checked twice: first whether the key is present, then whether the values
     * are equal, with null-safe equals for object values. Both instances come from fromBundle,
     * which stores all keys, so in practice only the value checks can differ.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || SpotFragmentArgs.class != object.getClass()) {
            return false;
        }
        SpotFragmentArgs that = (SpotFragmentArgs) object;
        if (values.containsKey("SpotId") != that.values.containsKey("SpotId")) {
            return false;
        }
        if (getSpotId() != null ? !getSpotId().equals(that.getSpotId()) : that.getSpotId() != null) {
            return false;
        }
        if (values.containsKey("forecastPage") != that.values.containsKey("forecastPage")) {
            return false;
        }
        if (getForecastPage() != null ? !getForecastPage().equals(that.getForecastPage())
                : that.getForecastPage() != null) {
            return false;
        }
        if (values.containsKey("keyword") != that.values.containsKey("keyword")) {
            return false;
        }
        if (getKeyword() != null ? !getKeyword().equals(that.getKeyword()) : that.getKeyword() != null) {
            return false;
        }
        if (values.containsKey("initialDayOfYear") != that.values.containsKey("initialDayOfYear")) {
            return false;
        }
        // A primitive comparison, so -1 in both instances counts as equal.
        if (getInitialDayOfYear() != that.getInitialDayOfYear()) {
            return false;
        }
        if (values.containsKey("Spot") != that.values.containsKey("Spot")) {
            return false;
        }
        if (getSpot() != null ? !getSpot().equals(that.getSpot()) : that.getSpot() != null) {
            return false;
        }
        return true;
    }

    /**
     * Combines the five values in the order equals checks them, using the usual 31 multiplier. A
     * null value contributes 0, which keeps the hash consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getSpotId() != null ? getSpotId().hashCode() : 0);
        result = 31 * result + (getForecastPage() != null ? getForecastPage().hashCode() : 0);
        result = 31 * result + (getKeyword() != null ? getKeyword().hashCode() : 0);
        result = 31 * result + getInitialDayOfYear();
        result = 31 * result + (getSpot() != null ? getSpot().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FragmentSpotArgs{"
                + "SpotId=" + getSpotId()
                + ", forecastPage=" + getForecastPage()
                + ", keyword=" + getKeyword()
                + ", initialDayOfYear=" + getInitialDayOfYear()
                + ", Spot=" + getSpot()
                + "}";
    }
}
