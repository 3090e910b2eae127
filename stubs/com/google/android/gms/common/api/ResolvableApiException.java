// Stand-in for com.google.android.gms.common.api.ResolvableApiException (Play services base): a
// failure the user can fix in a system dialog. No stand-in raises it (the device stand-in has
// location on); it is kept for the callers that check for it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(Status status) {
        super(status);
    }

    /** There is no system dialog to show here. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution in the stand-in");
    }
}
