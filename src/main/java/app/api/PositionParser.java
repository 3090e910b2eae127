/*
 * Parses a response body of the form {"lat":..,"lon":..} into a Position. parseBody delegates to
 * parsePosition and does not use the time data.
 */
package app.api;

import json.JsonParser;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.Position;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class PositionParser extends BodyParser<Position> {

  PositionParser() {
  }

  /**
   * getDouble throws JSONException when a key is missing or not numeric. That failure and a
   * failure from the JSON parser are both rewrapped with code GA-01, so callers see one code for
   * every failure.
   */
  private Position parsePosition(String body) throws GalteviaJSONParsingException {
    Position position;
    try {
      // lets the parser's undeclared exception be caught below
      if (false) {
        throw (GalteviaJSONParsingException) null;
      }
      JSONObject json = JsonParser.INSTANCE.parseObject(body);

      double latitude = json.getDouble("lat");
      double longitude = json.getDouble("lon");
      position = new Position(latitude, longitude);
    } catch (JSONException e) {
      throw new GalteviaJSONParsingException("GA-01", e);
    } catch (GalteviaJSONParsingException e) {
      throw new GalteviaJSONParsingException("GA-01", e);
    }
    return position;
  }

  @Override
  protected Position parseBody(String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
    Intrinsics.checkNotNullParameter(body, "body");
    Intrinsics.checkNotNullParameter(apiTimeData, "apiTimeData");
    return parsePosition(body);
  }
}
