package location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationTokenSource

/**
 * Starts and stops the device's location fixes for the map's my-location mode, and tells the
 * caller whether the start or stop worked.
 */
class LocationProvider(context: Context, private val onLocation: (Location) -> Unit) {
    private val client = LocationServices.getFusedLocationProviderClient(context)
    private var cancellation: CancellationTokenSource? = null

    /** Asks for a fix; high accuracy asks for GPS, otherwise the balanced power mode. */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates(highAccuracy: Boolean, force: Boolean, onSuccess: () -> Unit, onFailure: () -> Unit) {
        cancellation?.cancel()
        val source = CancellationTokenSource()
        cancellation = source
        val priority = if (highAccuracy) LocationRequest.PRIORITY_HIGH_ACCURACY else LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        client.getCurrentLocation(priority, source.token)
            .addOnSuccessListener { location ->
                location?.let(onLocation)
                onSuccess()
            }
            .addOnFailureListener { onFailure() }
    }

    /** Cancels a pending fix. */
    fun stopLocationUpdates(animate: Boolean, force: Boolean, onSuccess: () -> Unit, onFailure: () -> Unit) {
        cancellation?.cancel()
        cancellation = null
        onSuccess()
    }
}
