/*
 * Turns one spot JSON object into a Spot tied to the given ApiTimeData. The fields "id", "n",
 * "lat" and "lon" are read with get methods and fail the whole parse when they are missing or of
 * the wrong type. Every other field is read with an opt method, which falls back to the org.json
 * default (empty string, 0 or NaN) instead of failing. The single shared INSTANCE holds no state.
 */
package app.spot;

import kotlin.jvm.internal.Intrinsics;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.Position;
import com.galtevia.data.Spot;
import com.galtevia.data.SpotFeatures;

import org.json.JSONException;
import org.json.JSONObject;

public final class SpotParser {
    public static final SpotParser INSTANCE = new SpotParser();

    private SpotParser() {
    }

    public Spot parseSpot(JSONObject jsonObject,
                          ApiTimeData timeData) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        Intrinsics.checkNotNullParameter(timeData, "timeData");
        try {
            String string = jsonObject.getString("id");
            Intrinsics.checkNotNullExpressionValue(string, "jsonObject.getString(JSON_FIELD_ID)");
            String string2 = jsonObject.getString("n");
            Intrinsics.checkNotNullExpressionValue(string2, "jsonObject.getString(JSON_FIELD_NAME)");
            Spot spot = new Spot(string, string2, timeData);

            String hasCode = jsonObject.optString("has");
            // The "tags" and "fc_products" arrays are read but the results are discarded, so they
            // have no effect on the Spot.
            jsonObject.optJSONArray("tags");
            jsonObject.optJSONArray("fc_products");
            // Feature flags come only from the "has" string, which is empty when the field is
            // absent.
            spot.setFeatures(SpotFeatures.Companion.fromHasFlag(hasCode));

            Position position = new Position(jsonObject.getDouble("lat"),
                    jsonObject.getDouble("lon"));
            spot.setPosition(position);

            spot.setRegionId(jsonObject.optInt("r_id"));

            spot.setKeyword(jsonObject.optString("kw"));
            spot.setCountryId(jsonObject.optInt("c_id"));
            spot.setCountry(jsonObject.optString("c"));
            spot.setRegion(jsonObject.optString("r"));
            spot.setElevation(jsonObject.optDouble("el"));
            spot.setOlsonTimezone(jsonObject.optString("o_id"));
            spot.setAbbreviation(jsonObject.optString("abbr"));

            return spot;
        } catch (JSONException e) {
            // Every JSONException from the required fields is rethrown as
            // GalteviaJSONParsingException with code "SA-01", and the method does not declare
            // it.
            throw sneakyThrow(new GalteviaJSONParsingException("SA-01", e));
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is not checked at run time and the original checked exception
        // propagates unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
