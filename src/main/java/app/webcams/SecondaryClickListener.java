/*
 * Click listener that routes every click, with the clicked view, to WebcamsFragment.onSubmitClick
 * on the stored fragment.
 */
package app.webcams;

import android.view.View;

public final class SecondaryClickListener implements View.OnClickListener {
    public final WebcamsFragment owner;

    @Override
    public final void onClick(View view) {
        WebcamsFragment.onSubmitClick(this.owner, view);
    }

    public SecondaryClickListener(WebcamsFragment owner) {
        this.owner = owner;
    }
}
