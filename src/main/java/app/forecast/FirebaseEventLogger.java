/*
 * An interface for event, user id, share and error logging. Its nested helper sets omitted
 * optional event arguments to null before forwarding to sendFirebaseEvent2.
 */
package app.forecast;

import android.app.Activity;

import com.galtevia.api.exception.GalteviaException;
import com.galtevia.data.Spot;

/**
 * Defines the contract for sending events to firebase.
 */
public interface FirebaseEventLogger {
    void trackEvent(String name, String value);

    void setUserId(String userId);

    void shareSpot(Activity activity, String text, Spot spot);

    void sendFirebaseEvent2(String eventName, Integer number, String firstValue, String secondValue, String thirdValue);

    void logError(GalteviaException galteviaException);

    public final class DefaultImpls {
        /**
         * Each bit of defaultsMask marks an omitted argument that becomes null: 2 for number, 4
         * for firstValue, 8 for secondValue and 16 for thirdValue. For example, a mask of 24 nulls
         * secondValue and thirdValue. eventName has no default, and a non-null superCall throws.
         */
        public static void sendFirebaseEvent(FirebaseEventLogger logger, String eventName, Integer number, String firstValue, String secondValue, String thirdValue, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendFirebaseEvent");
            }
            if ((defaultsMask & 2) != 0) {
                number = null;
            }
            if ((defaultsMask & 4) != 0) {
                firstValue = null;
            }
            if ((defaultsMask & 8) != 0) {
                secondValue = null;
            }
            if ((defaultsMask & 16) != 0) {
                thirdValue = null;
            }
            logger.sendFirebaseEvent2(eventName, number, firstValue, secondValue, thirdValue);
        }
    }
}
