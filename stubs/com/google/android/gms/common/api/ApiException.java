// Stand-in for com.google.android.gms.common.api.ApiException (Google Play services): a failed
// Play services call, e.g. a Google sign-in, which the stand-ins cannot do here.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}
