// Stand-in for com.google.android.gms.location.SettingsClient (Play services location). The
// device stand-in has location switched on, so a check always succeeds with location usable.
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsStates(true)));
    }
}
