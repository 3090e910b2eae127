/*
 * Click listener that routes every click, with the clicked view, to
 * WebcamsFragment.onEmptyRetryClick on the stored fragment.
 */
package app.webcams;

import android.view.View;

public final class PrimaryClickListener implements View.OnClickListener {
    public final WebcamsFragment owner;

    @Override
    public final void onClick(View view) {
        WebcamsFragment.onEmptyRetryClick(this.owner, view);
    }

    public PrimaryClickListener(WebcamsFragment owner) {
        this.owner = owner;
    }
}
