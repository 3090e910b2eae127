// Stand-in for com.google.android.gms.location.LocationSettingsStates (Play services location):
// whether the device's location settings let the app find its location.
package com.google.android.gms.location;

public final class LocationSettingsStates {
    private final boolean locationUsable;

    public LocationSettingsStates(boolean locationUsable) {
        this.locationUsable = locationUsable;
    }

    public boolean isLocationUsable() {
        return locationUsable;
    }
}
