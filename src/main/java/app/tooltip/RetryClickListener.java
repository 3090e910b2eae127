/*
 * Stateless shared click listener that hands every click to EmptyStateHelper.onRetryClicked, which
 * opens the store page.
 */
package app.tooltip;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public static final RetryClickListener INSTANCE = new RetryClickListener();

    private RetryClickListener() {
    }

    @Override
    public final void onClick(View it) {
        EmptyStateHelper.onRetryClicked(it);
    }
}
