// Stand-in for com.google.android.gms.common.api.Status (Google Play services): the status code
// and message of a failed Play services call.
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
