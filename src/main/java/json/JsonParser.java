/*
 * Turns a JSON text into an org.json array or object, requiring the whole string to be exactly one
 * value of the expected kind. A singleton INSTANCE holds both methods, which differ only in the
 * expected type and the error codes they raise.
 */
package json;

import com.galtevia.api.exception.GalteviaJSONParsingException;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonParser {
    public static final JsonParser INSTANCE = new JsonParser();

    private JsonParser() {
    }

    public final JSONArray parseArray(String str) throws GalteviaJSONParsingException {
        Intrinsics.checkNotNullParameter(str, "jsonBody");
        JSONTokener jsonTokener = new JSONTokener(str);
        Object obj;
        try {
            // nextValue reads the first value only, so any text after it is rejected here.
            obj = jsonTokener.nextValue();
            Intrinsics.checkNotNullExpressionValue(obj, "jsonTokener.nextValue()");
            // nextClean skips whitespace and returns 0 only at end of input, so "[1] x" fails here
            // with a syntax error that the catch wraps as JA-01.
            if (jsonTokener.nextClean() != 0) {
                throw jsonTokener.syntaxError("Unexpected text after value");
            }
        } catch (JSONException e) {
            throw new GalteviaJSONParsingException("JA-01", e);
        }
        // Valid JSON of the wrong kind, such as "{}" or "5", gets past the tokenizer and is
        // rejected here as JA-02.
        if (!(obj instanceof JSONArray)) {
            throw new GalteviaJSONParsingException("JA-02");
        }
        return (JSONArray) obj;
    }

    public final JSONObject parseObject(String str) {
        // Same checks as parseArray with codes JA-03 and JA-04. The outer catch sends every
        // throwable, including the failure from a null argument, back out unchanged through
        // rethrowUnchecked, so the method declares no throws clause.
        try {
            Intrinsics.checkNotNullParameter(str, "jsonBody");
            JSONTokener jsonTokener = new JSONTokener(str);
            Object obj;
            try {
                obj = jsonTokener.nextValue();
                Intrinsics.checkNotNullExpressionValue(obj, "jsonTokener.nextValue()");
                if (jsonTokener.nextClean() != 0) {
                    throw jsonTokener.syntaxError("Unexpected text after value");
                }
            } catch (JSONException e) {
                throw new GalteviaJSONParsingException("JA-03", e);
            }
            if (!(obj instanceof JSONObject)) {
                throw new GalteviaJSONParsingException("JA-04");
            }
            return (JSONObject) obj;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
