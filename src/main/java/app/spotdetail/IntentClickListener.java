/*
 * Click listener that hands its stored Intent and the clicked view to
 * SpotMetaBinder.scheduleIntent, which starts the matching activity after a short delay.
 */
package app.spotdetail;

import android.content.Intent;
import android.view.View;

public final class IntentClickListener implements View.OnClickListener {
    public final Intent intent;

    public IntentClickListener(Intent intent) {
        this.intent = intent;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SpotMetaBinder.scheduleIntent(this.intent, view);
    }
}
