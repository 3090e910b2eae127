// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Play services
// location): a device that has location on but no fix, so every request succeeds with no location
// (null), as a real device does before its first fix.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    public Task<Location> getLastLocation() {
        return Tasks.forResult(null);
    }

    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        return Tasks.forResult(null);
    }
}
