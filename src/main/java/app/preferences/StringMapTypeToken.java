/*
 * Captures Map<String, ? extends Long> for Gson reads of announcement resubmission times.
 */
package app.preferences;

import java.util.Map;

import reflect.typetoken.TypeToken;

public final class StringMapTypeToken extends TypeToken<Map<String, ? extends Long>> {
    StringMapTypeToken() {
    }
}
