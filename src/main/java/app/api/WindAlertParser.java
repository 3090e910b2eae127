/*
 * Parses the alert list returned for a user into WindAlert objects. Only entries whose tp field
 * equals wind_fc are kept; all others are skipped silently. Each kept entry supplies a config id,
 * a spot id, a model source and two RFC 3339 times, which are converted to longs. Any failure
 * aborts the whole list with a GalteviaJSONParsingException whose code names the kind of problem,
 * so the caller gets an error result rather than a partial list.
 */
package app.api;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.WindAlert;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import json.JsonParser;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WindAlertParser extends BodyParser<List<? extends WindAlert>> {

    WindAlertParser() {
    }

    @Override
    protected List<WindAlert> parseBody(String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(apiTimeData, "apiTimeData");
        try {
            JSONArray answer = JsonParser.INSTANCE.parseArray(body);
            // The capacity is the array length, which is an upper bound because filtered entries
            // are dropped.
            List<WindAlert> alerts = new ArrayList(answer.length());
            int length = answer.length();
            if (length > 0) {
                int nextIndex = 0;
                do {
                    int index = nextIndex;
                    nextIndex++;
                    JSONObject alertJson = answer.getJSONObject(index);
                    // org.json's getString throws JSONException when tp is missing, so a missing
                    // type fails the whole parse rather than skipping the entry.
                    if (Intrinsics.areEqual(alertJson.getString("tp"), "wind_fc")) {
                        int alertConfigId = alertJson.getInt("ac_id");
                        String spotId = alertJson.getString("sid");
                        String sourceString = alertJson.getString("src");
                        String firstMatchString = alertJson.getString("dt");
                        String validUntilString = alertJson.getString("vu");
                        Rfc3339Utils rfc3339Utils = Rfc3339Utils.instance;
                        Intrinsics.checkNotNullExpressionValue(firstMatchString, "firstMatchString");
                        long firstMatch = rfc3339Utils.parseDateTime(firstMatchString);
                        Intrinsics.checkNotNullExpressionValue(validUntilString, "vu");
                        long validUntil = Rfc3339Utils.instance.parseDateTime(validUntilString);
                        Intrinsics.checkNotNullExpressionValue(sourceString, "sourceString");
                        Locale locale = Locale.US;
                        Intrinsics.checkNotNullExpressionValue(locale, "US");
                        // Upper-casing in Locale.US keeps the enum lookup independent of the
                        // device locale. For example, "abc" becomes "ABC" even on a Turkish-locale
                        // device, where the dotted/dotless i rules would otherwise change the
                        // letters.
                        String modelName = sourceString.toUpperCase(locale);
                        Intrinsics.checkNotNullExpressionValue(modelName, "(this as java.lang.String).toUpperCase(locale)");
                        // valueOf throws IllegalArgumentException for a name with no matching
                        // constant, which is reported below as WA-03.
                        ForecastModel model = ForecastModel.valueOf(modelName);
                        Intrinsics.checkNotNullExpressionValue(spotId, "spotId");
                        alerts.add(new WindAlert(spotId, alertConfigId, model, firstMatch, validUntil));
                    }
                } while (nextIndex < length);
            }
            return alerts;
        } catch (JSONException e) {
            throw new GalteviaJSONParsingException("WA-01", e);
        } catch (ParseException e) {
            throw new GalteviaJSONParsingException("WA-02", e);
        } catch (IllegalArgumentException e) {
            throw new GalteviaJSONParsingException("WA-03", e);
        }
    }
}
