/*
 * Shows a post-purchase HTML page full screen and controls how the user leaves it. The WebView
 * client watches for two action pages: the dismiss page asks for confirmation, the finish page
 * records a close event and finishes the activity. Back presses are captured while resumed and
 * lead to the same confirmation. FACTORY.buildTrackingArgs picks which page id to load from
 * whether the app is in pro mode.
 */
package com.galtevia.billing;

import app.dialog.BaseHtmlFragment;
import app.dialog.DialogHelper;
import app.activity.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.galtevia.R;
import com.galtevia.app.GalteviaApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Displays post-purchase page.
 */
public final class FragmentPlusPostPurchase extends BaseHtmlFragment {
  public static final FragmentPlusPostPurchase.Companion FACTORY =
    new FragmentPlusPostPurchase.Companion(null);
  /**
   * Created in onResume and removed in onPause, so exactly one back handler is registered while
   * the fragment is resumed.
   */
  private OnBackPressedCallback backPressedCallback;

  /**
   * Called from the confirmation dialog; records the close and finishes the whole host activity,
   * not just this fragment.
   */
  private static void handleCloseClick(
    @NotNull final FragmentPlusPostPurchase fragment
  ) {
    fragment.trackClose();
    fragment.finishActivity();
  }

  /**
   * The other confirmation callback re-hides the system bars, which the dialog may have brought
   * back.
   */
  private static void handleSystemUiRequest(
    @NotNull final FragmentPlusPostPurchase fragment
  ) {
    fragment.hideSystemUi();
  }

  private void finishActivity() {
    final Activity activity = getActivity();
    if (activity != null) {
      activity.finish();
    }
  }

  private void hideSystemUi() {
    final Activity currentActivity = getActivity();
    if (currentActivity != null) {
      View decorView = currentActivity.getWindow().getDecorView();
      // Sticky immersive mode with a fullscreen layout hides both status and navigation bars,
      // which reappear only briefly after a swipe.
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  }

  /**
   * Returns the URL unchanged.
   */
  @Override
  protected String resolveUrl(String url) {
    return url;
  }

  @Override
  protected void configureWebView(
    @NonNull
    final WebView webView
  ) {
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(
        @NonNull
        final WebView view,
        @NonNull
        final String url
      ) {
        final BaseActivity currentActivity =
          FragmentPlusPostPurchase.this.getHostActivity();
        // Matched by substring, so any URL containing the action page name triggers it; returning
        // true stops the WebView from loading that page.
        if (url.contains("action-dismiss-postpurchase.html")
          && (currentActivity != null)) {
          showExitConfirmation();
          return true;
        } else if (url.contains("action-finish-postpurchase.html")
          && (currentActivity != null)) {
          trackClose();
          finishActivity();
        }
        // The finish branch still falls through to the default handling rather than returning
        // true.
        return super.shouldOverrideUrlLoading(view, url);
      }
    });
  }

  private void showExitConfirmation() {
    if (getContext() != null) {
      final DialogHelper dialogHelper = DialogHelper.instance;
      final Context context = requireContext();
      final String title = getString(R.string.generic_finish);
      final String message = getString(R.string.postpurchase_really_exit_question);
      final String negativeText = getString(R.string.generic_nice_no);
      final String positiveText = getString(R.string.generic_nice_yes);
      // Title, message and button texts are all read from resources while the context is known to
      // be present.
      dialogHelper.showConfirmDialog(
        context,
        title,
        message,
        negativeText,
        positiveText,
        () -> handleCloseClick(this),
        () -> handleSystemUiRequest(this)
      );
      // Re-applied after showing the dialog so the page stays fullscreen underneath it.
      hideSystemUi();
    }
  }

  private void trackClose() {
    getAnalyticsService().setUserId("billing_postpurchase_close");
  }

  @Override
  public void onPause() {
    super.onPause();
    // Without this removal, each onResume would add another callback to the dispatcher.
    backPressedCallback.remove();
  }

  @Override
  public void onResume() {
    super.onResume();

    final BaseActivity currentActivity = getHostActivity();
    if (currentActivity != null) {
      currentActivity.showToolbar(false, false);
    }

    hideSystemUi();

    // Enabled from creation, so the back press is consumed and only ever shows the exit
    // confirmation.
    backPressedCallback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        showExitConfirmation();
      }
    };
    getRequiredHostActivity()
      .getOnBackPressedDispatcher()
      .addCallback(
        this,
        backPressedCallback
      );
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    @NonNull
    public final Bundle buildTrackingArgs() {
      // Pro users get the "proplus" thanks page id and others the "freeplus" one.
      final String pageId =
        GalteviaApplication.Companion.isPro() ?
          "postpurchase-proplus-thanks" :
          "postpurchase-freeplus-thanks";
      return BaseHtmlFragment.newArguments(pageId);
    }
  }
}
