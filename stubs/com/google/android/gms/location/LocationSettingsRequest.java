// Stand-in for com.google.android.gms.location.LocationSettingsRequest (Play services location):
// the location settings to be checked.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
