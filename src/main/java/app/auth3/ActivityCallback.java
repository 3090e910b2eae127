/*
 * Abstract callback that subclasses implement to receive a non-null Activity.
 */
package app.auth3;

import android.app.Activity;

import androidx.annotation.NonNull;

public abstract class ActivityCallback {
    public abstract void onActivityReady(@NonNull Activity activity);
}
