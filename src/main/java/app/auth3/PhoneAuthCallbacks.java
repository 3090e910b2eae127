/*
 * Abstract callbacks for the outcome of a phone-number verification. Subclasses must handle
 * completion with a credential and failure with an exception. Handling a sent code or an
 * auto-retrieval timeout is optional, and the default timeout handler logs an error through one
 * shared static logger.
 */
package app.auth3;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.logging.Logger;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider$ForceResendingToken;

public abstract class PhoneAuthCallbacks {
    private static final Logger logger = new Logger("PhoneAuthProvider");

    public abstract void onVerificationCompleted(@RecentlyNonNull PhoneAuthCredential credential);

    public abstract void onVerificationFailed(@RecentlyNonNull FirebaseException exception);

    /**
     * By default the verification id and resend token are ignored.
     */
    public void onCodeSent(
            @RecentlyNonNull String verificationId,
            @RecentlyNonNull PhoneAuthProvider$ForceResendingToken forceResendingToken) {}

    /**
     * Logs that the automatic SMS retrieval has timed out.
     */
    public void onCodeAutoRetrievalTimeOut(@RecentlyNonNull String verificationId) {
        logger.e("Sms auto retrieval timed-out.");
    }
}
