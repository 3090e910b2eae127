/*
 * Click listener that keeps the ActivityLicenseError passed to its constructor in a public field.
 */
package app.license;

import android.view.View;

import com.galtevia.license.ActivityLicenseError;

public final class LicenseErrorClickListener implements View.OnClickListener {
    public final ActivityLicenseError error;

    public LicenseErrorClickListener(ActivityLicenseError error) {
        this.error = error;
    }

    @Override
    public final void onClick(View it) {
    }
}
