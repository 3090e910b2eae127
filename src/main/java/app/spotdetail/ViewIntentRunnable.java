/*
 * Runnable posted by SpotMetaBinder.postIntent. When the delay expires, it passes the stored view
 * and intent to SpotMetaBinder.runIntent, which starts the activity.
 */
package app.spotdetail;

import android.content.Intent;
import android.view.View;

public final class ViewIntentRunnable implements Runnable {
    public final Intent intent;
    public final View view;

    public ViewIntentRunnable(View view, Intent intent) {
        this.view = view;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SpotMetaBinder.runIntent(this.view, this.intent);
    }
}
