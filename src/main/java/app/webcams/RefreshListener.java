/*
 * Implements SwipeRefreshLayout.j_2; its single no-argument callback calls WebcamsFragment.onRetry
 * on the stored fragment.
 */
package app.webcams;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.j_2 {
    public final WebcamsFragment owner;

    @Override
    public final void a() {
        WebcamsFragment.onRetry(this.owner);
    }

    public RefreshListener(WebcamsFragment owner) {
        this.owner = owner;
    }
}
