package permissions

import android.content.pm.PackageManager

/** Reads the answers of a runtime permission request. */
object PermissionHelper {
    /** True when the request had answers and every permission in it was granted. */
    @JvmStatic
    fun allGranted(grantResults: IntArray): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
