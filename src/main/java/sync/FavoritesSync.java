/*
 * Syncs a user's favorites, a list of string IDs, with the "users/%s/favorites/" endpoint.
 * parseResponse turns a fetched body into a wrapper holding the change time, the server checksum
 * and the list, and enrichJson adds the list to the push body that BaseSync builds.
 */
package sync;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.SyncDataWrapper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import app.api.HttpQuery;
import app.api.Rfc3339Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import json.JsonParser;

public final class FavoritesSync extends BaseSync<List<String>> {
    static {
        new Defaults(null);
    }

    public FavoritesSync(HttpQuery httpQuery) {
        super(httpQuery, "users/%s/favorites/");
        Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
    }

    @Override
    public SyncDataWrapper<List<String>> parseResponse(String body) throws GalteviaJSONParsingException {
        Intrinsics.checkNotNullParameter(body, "body");
        // parseObject runs outside the try, so any exception it throws propagates unwrapped rather
        // than tagged with an FSA code.
        JSONObject root = JsonParser.INSTANCE.parseObject(body);

        try {
            // ch_at, sync_checksum and favorites are all required: a missing key raises
            // JSONException, reported as FSA_01, while an unparsable date gives FSA_02.
            String changedAtDateString = root.getString("ch_at");
            String serverChecksum = root.getString("sync_checksum");
            Rfc3339Utils dateUtils = Rfc3339Utils.instance;
            Intrinsics.checkNotNullExpressionValue(changedAtDateString, "changedAtDateString");
            long changedAt = dateUtils.parseDateTime(changedAtDateString);

            JSONArray favoritesArray = root.getJSONArray("favorites");
            List favorites = new ArrayList<>(favoritesArray.length());
            int index = 0;

            // The guard skips the do-while for an empty array, which gives an empty list; for
            // ["a","b"], j is 2 and index visits 0 and then 1, keeping order.
            int j = favoritesArray.length();
            if (j > 0) {
                do {
                    String id = favoritesArray.getString(index++);
                    favorites.add(id);
                } while (index < j);
            }
            return new SyncDataWrapper<>(changedAt, serverChecksum, favorites);
        } catch (JSONException e) {
            throw new GalteviaJSONParsingException("FSA_01", e);
        } catch (ParseException e) {
            throw new GalteviaJSONParsingException("FSA_02", e);
        }
    }

    @Override
    public JSONObject enrichJson(List<String> localData, JSONObject json) throws JSONException {
        Intrinsics.checkNotNullParameter(localData, "localData");
        Intrinsics.checkNotNullParameter(json, "json");
        JSONArray favoritesArray = new JSONArray();

        int first = 0;
        // lastIndex is -1 for an empty list, so no element is written and an empty favorites array
        // is sent.
        int lastIndex = localData.size() + -1;
        if (lastIndex >= 0) {
            do {
                String favorite = (String)localData.get(first++);
                // first has already been incremented, so first - 1 is the element's own position;
                // for three favorites the writes go to 0, 1 and 2, keeping list order.
                favoritesArray.put(first - 1, favorite);
            } while (first <= lastIndex);
        }

        JSONObject result = json.put("favorites", favoritesArray);
        Intrinsics.checkNotNullExpressionValue(result, "json.put(JSON_FIELD_FAVORITES, favoritesArray)");
        return result;
    }

    public static final class Defaults {
        private Defaults() {
        }

        public Defaults(DefaultConstructorMarker marker) {
            this();
        }
    }
}
