/*
 * Shows the account step of a billing flow, offering sign-in or account creation when the session
 * is logged out and moving on to the purchase step once it is logged in. The product comes from a
 * BillingFlowViewModel owned by the host activity, which is fetched in onViewCreated and read in
 * onResume, trackPageView and the screen title. Each onResume re-checks the session, toggles the
 * two layouts and forwards to the purchase screen at most once per fragment instance, guarded by
 * navigatedToPurchase. Button clicks are routed through static handlers that call back into the
 * fragment.
 */
package com.galtevia.billing;

import app.billing.ui.BillingFlowViewModel;
import app.billing.ui.BillingViewHelper;
import app.dialog.FormatUtils;
import app.dialog.HtmlDialogFragment;
import app.activity.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galtevia.R;
import com.galtevia.login.ActivityLogin;

import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Account step for billing flow.
 */
public final class FragmentBillingAccount extends BaseFragment {

  /**
   * Looked up in onViewCreated; onResume null-checks these before changing visibility but then
   * requires loggedInLayout when filling in the user info.
   */
  private View loggedInLayout;
  private View loggedOffLayout;
  private BillingFlowViewModel billingFlowViewModel;
  /**
   * Set once the purchase screen has been navigated to, so coming back to this step does not
   * forward the user again automatically; reset in onCreate.
   */
  private boolean navigatedToPurchase;

  static {
    new Companion(null);
  }

  /**
   * Opens the login activity with the flag true, while sign-in passes false; the two buttons
   * differ only in that flag.
   */
  private static void handleCreateAccountClick(
    @NotNull final FragmentBillingAccount fragment,
    @SuppressWarnings("unused") View view
  ) {
    fragment.getRequiredHostActivity()
      .openActivity(ActivityLogin.class, true, null);
  }

  private static void handleSignInClick(
    @NotNull final FragmentBillingAccount fragment,
    @SuppressWarnings("unused") View view
  ) {
    fragment.getRequiredHostActivity()
      .openActivity(ActivityLogin.class, false, null);
  }

  private static void handleProceedClick(
    @NotNull final FragmentBillingAccount fragment,
    @SuppressWarnings("unused") View view
  ) {
    fragment.navigateToPurchase();
  }

  private static void handleWhyClick(
    @NotNull final FragmentBillingAccount fragment,
    @SuppressWarnings("unused") View view
  ) {
    fragment.showWhyDialog();
  }

  /**
   * Does nothing when logged out, so the proceed button has no effect until a session exists.
   */
  private void navigateToPurchase() {
    if (getSessionService().isLoggedIn()) {
      NavController navController = Navigation.findNavController(
        requireView()
      );
      navController.navigate(R.id.action_fragmentBillingAccount_to_fragmentBillingPurchase);
      // Set only after navigate is called, so a logged-out tap leaves automatic forwarding enabled
      // for the next onResume.
      navigatedToPurchase = true;
    }
  }

  private void trackPageView() {
    getAnalyticsService().shareSpot(getActivity(), "Billing-Account", null);

    // For product X the user id becomes "billing_account_X"; Locale.US keeps the formatting
    // independent of the device locale.
    String userDataForAnalytics = String.format(
      Locale.US,
      "billing_account_%s",
      billingFlowViewModel.getProduct()
    );
    getAnalyticsService().setUserId(userDataForAnalytics);
  }

  /**
   * The isAdded check stops getParentFragmentManager from throwing when the fragment is detached.
   */
  private void showWhyDialog() {

    if (isAdded()) {

      final FragmentManager fragmentManager =
        getParentFragmentManager();

      final FragmentTransaction ft = fragmentManager
        .beginTransaction();

      // Any dialog already shown under the "dialog" tag is removed in the same transaction, so
      // repeated taps do not stack copies.
      final Fragment prev = fragmentManager
        .findFragmentByTag("dialog");

      if (prev != null) {
        ft.remove(prev);
      }

      // Adding the transaction to the back stack lets the back button close the dialog.
      ft.addToBackStack("TAG_INFO_TRANSACTION");

      final HtmlDialogFragment newDialog =
        HtmlDialogFragment.Companion.newInstance(
          "info-whyaccount",
          getString(R.string.generic_ok_thanks)
        );
      newDialog.show(ft, "dialog");

    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    navigatedToPurchase = false;
  }

  @NonNull
  @Override
  public View onCreateView(
    @NonNull LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.fragment_billing_account,
      container, false);
  }

  @Override
  public void onResume() {
    super.onResume();

    final BillingViewHelper billingViewHelper =
      BillingViewHelper.instance;

    setScreenTitle(
      billingViewHelper.getProductTitle(
        requireContext(),
        billingFlowViewModel.getProduct()
      )
    );

    // Runs before the layout toggling, so a logged-in user who has not yet proceeded is taken
    // straight to the purchase step; the rest of onResume still runs on this instance.
    if (getSessionService().isLoggedIn() && !navigatedToPurchase) {
      navigateToPurchase();
    }

    if (getSessionService().isLoggedIn()) {

      if (loggedOffLayout != null) {
        loggedOffLayout.setVisibility(View.GONE);
      }

      if (loggedInLayout != null) {
        loggedInLayout.setVisibility(View.VISIBLE);
      }

      // Throws NullPointerException if the layout lacks the logged-in container, unlike the
      // null-checked visibility calls above.
      TextView userInfo = Objects.requireNonNull(loggedInLayout)
        .findViewById(R.id.textview_billing_account_userinfo);
      FirebaseUser user = FirebaseAuth.getInstance()
        .getCurrentUser();
      if (user != null) {
        String userDisplay = FormatUtils.INSTANCE.formatUserDisplay(
          user
        );
        userInfo.setText(
          getString(R.string.already_logged_in_template, userDisplay)
        );
      } else {
        // With a session but no Firebase user, the text is cleared rather than filled from the
        // template.
        userInfo.setText("");
      }

    } else {

      if (loggedOffLayout != null) {
        loggedOffLayout.setVisibility(View.VISIBLE);
      }

      if (loggedInLayout != null) {
        loggedInLayout.setVisibility(View.GONE);
      }

    }

    // Sends the page view on every resume, including ones that have just forwarded to the purchase
    // step.
    trackPageView();
  }

  @Override
  public void onViewCreated(
    @NonNull View view,
    @Nullable Bundle savedInstanceState
  ) {
    loggedInLayout = view.findViewById(
      R.id.layout_billing_account_loggedin
    );
    loggedOffLayout = view.findViewById(
      R.id.layout_billing_account_loggedoff
    );

    view.<Button>findViewById(
      R.id.button_billing_account_create_account
    ).setOnClickListener(
      (v) -> handleCreateAccountClick(this, v)
    );

    view.<Button>findViewById(R.id.button_billing_account_signin)
      .setOnClickListener(
        (v) -> handleSignInClick(this, v)
      );

    view.<Button>findViewById(
      R.id.button_billing_account_proceed
    ).setOnClickListener(
      (v) -> handleProceedClick(this, v)
    );

    view.<TextView>findViewById(
      R.id.textview_account_why
    ).setOnClickListener(
      (v) -> handleWhyClick(this, v)
    );

    // Scoped to the activity, so every billing step fragment in the same activity shares this
    // ViewModel instance; it must be set here before onResume reads the product.
    ViewModel viewModel = new ViewModelProvider(requireActivity()).get(
      BillingFlowViewModel.class
    );
    this.billingFlowViewModel = (BillingFlowViewModel) viewModel;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
