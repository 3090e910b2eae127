/*
 * Shows an error or empty-state panel in place of content views, and hides or reveals views around
 * it. showEmptyState picks the message from the exception type and sets up the retry button. For
 * an outdated client the button is relabelled as an update button and wired to RetryClickListener.
 * Its clicks come back through onRetryClicked to open the app's store page. All instance methods
 * are reached through the single INSTANCE.
 */
package app.tooltip;

import kotlin.jvm.internal.Intrinsics;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.api.exception.GalteviaClientOutdatedException;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaNoDataException;
import com.galtevia.api.exception.GalteviaServiceUnavailableException;

public final class EmptyStateHelper {
    public static final EmptyStateHelper INSTANCE = new EmptyStateHelper();

    private EmptyStateHelper() {
    }

    /**
     * Checks the exception type in order: outdated client, then service unavailable, then no data.
     * Any other type, or null, falls through to the generic empty-state text; for example, a
     * service-unavailable exception yields the maintenance message.
     */
    private final int getErrorMessageRes(GalteviaException exception) {
        return exception instanceof GalteviaClientOutdatedException ? R.string.error_client_too_old_problem : exception instanceof GalteviaServiceUnavailableException ? R.string.generic_error_maintenance : exception instanceof GalteviaNoDataException ? R.string.generic_error_no_data_available : R.string.empty_state_text;
    }

    /**
     * Static entry point used by RetryClickListener. The clicked view supplies the Context needed
     * to start the store activity.
     */
    public static final void onRetryClicked(View v) {
        EmptyStateHelper emptyStateHelper = INSTANCE;
        Context context = v.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "v.context");
        emptyStateHelper.launchStoreIntent(context);
    }

    // Opens the store page, falling back to the web page when no store app is installed.
    private final void launchStoreIntent(Context $this$launchStoreIntent) {
        try {
            $this$launchStoreIntent.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.weatherapp&referrer=utm_source=weatherapp&utm_medium=app&utm_content=update&utm_campaign=update")));
        } catch (ActivityNotFoundException e) {
            $this$launchStoreIntent.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.example.weatherapp&referrer=utm_source=weatherapp&utm_medium=app&utm_content=update&utm_campaign=update")));
        }
    }

    /**
     * Hides the first view, skipped if null, and makes each non-null view in viewsToShow visible.
     * The varargs array itself must not be null.
     */
    public final void showViews(View view, View... viewsToShow) {
        Intrinsics.checkNotNullParameter(viewsToShow, "viewsToShow");
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        for (View it : viewsToShow) {
            if (it != null) {
                it.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showEmptyState(View view, GalteviaException exception, View.OnClickListener onClickListener, View... viewsToHide) {
        Intrinsics.checkNotNullParameter(viewsToHide, "viewsToHide");
        View emptyStateView = view;
        // A ViewStub is inflated only while it still has a parent. Once inflated it leaves the
        // hierarchy, so a later call with the same stub gets null here and skips the message and
        // button setup.
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) emptyStateView;
            emptyStateView = (viewStub.getParent() != null ? viewStub.inflate() : null);
            viewStub.setVisibility(View.VISIBLE);
        } else if (emptyStateView != null) {
            emptyStateView.setVisibility(View.VISIBLE);
        }
        if (emptyStateView != null) {
            Button retryButton = (Button) emptyStateView.findViewById(R.id.button_empty_state_retry);
            TextView infoText = (TextView) emptyStateView.findViewById(R.id.textview_empty_state_info);
            if (infoText != null) {
                infoText.setText(getErrorMessageRes(exception));
            }
            // An outdated client always gets the update button, whatever onClickListener is, and
            // the button is shown.
            if (exception instanceof GalteviaClientOutdatedException) {
                if (retryButton != null) {
                    retryButton.setText(R.string.generic_update);
                    retryButton.setOnClickListener(RetryClickListener.INSTANCE);
                    retryButton.setVisibility(View.VISIBLE);
                }
            } else if (retryButton != null) {
                // For other errors the button is shown only when a listener is given; with none it
                // is hidden.
                if (onClickListener != null) {
                    retryButton.setOnClickListener(onClickListener);
                    retryButton.setVisibility(View.VISIBLE);
                } else {
                    retryButton.setVisibility(View.GONE);
                }
            }
        }
        // Content views are hidden last, even when no panel view was found.
        for (View it : viewsToHide) {
            if (it != null) {
                it.setVisibility(View.GONE);
            }
        }
    }
}
