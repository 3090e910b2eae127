/*
 * Shows the purchase step of the billing flow: the product's period text, the signed-in user and a
 * confirm button that starts the store purchase. Product, SKU details and purchase lists come from
 * the shared BillingFlowViewModel exposed by BaseBillingFragment. onResume rebuilds the whole
 * screen state and reports analytics each time. When the parent class reports that the purchase
 * flow has finished, the host activity is notified if it implements ActionCallback.
 */
package com.galtevia.billing;

import app.billing.ui.ActionCallback;
import app.billing.ui.BillingFlowViewModel;
import app.billing.ui.BillingViewHelper;
import app.dialog.FormatUtils;
import app.activity.BaseActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galtevia.R;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Purchase step for billing flow.
 */
public final class FragmentBillingPurchase extends BaseBillingFragment {
  static {
    new Companion(null);
  }

  /**
   * Picks the purchase handed to startPurchase: the first purchase history entry, replaced by the
   * first current purchase when that list is non-empty, or null when both are empty.
   */
  private static void handleConfirmClick(
    @NotNull final FragmentBillingPurchase fragment,
    @SuppressWarnings("unused") View view
  ) {
    BillingFlowViewModel.PurchaseInfo purchase = null;
    if (!fragment.getBillingFlowViewModel().getPurchaseHistory().isEmpty()) {
      final List<BillingFlowViewModel.PurchaseInfo> purchaseHistory =
        fragment.getBillingFlowViewModel().getPurchaseHistory();
      purchase = purchaseHistory.get(0);
    }
    // Checked after the history, so a current purchase takes precedence over a historical one.
    if (!fragment.getBillingFlowViewModel().getPurchases().isEmpty()) {
      final List<BillingFlowViewModel.PurchaseInfo> purchases =
        fragment.getBillingFlowViewModel().getPurchases();
      purchase = purchases.get(0);
    }
    SkuDetails skuDetails = fragment.getBillingFlowViewModel().getSkuDetails();
    // Without loaded SKU details the tap is ignored.
    if (skuDetails != null) {
      fragment.startPurchase(skuDetails, purchase);
    }
  }

  private void trackPageView() {
    // For product X the analytics spot is "billing_purchase/X" and the user id
    // "billing_purchase_X".
    final String purchaseFlowAnalyticsSpot = String.format(
      Locale.US,
      "billing_purchase/%s",
      getBillingFlowViewModel().getProduct()
    );
    getAnalyticsService().shareSpot(
      getActivity(),
      purchaseFlowAnalyticsSpot,
      null
    );

    String userDataForAnalytics = String.format(
      Locale.US,
      "billing_purchase_%s",
      getBillingFlowViewModel().getProduct()
    );
    getAnalyticsService().setUserId(userDataForAnalytics);
  }

  @Override
  public View onCreateView(
    @NonNull LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.fragment_billing_purchase,
      container, false);
  }

  @Override
  public void onResume() {
    super.onResume();

    final BillingViewHelper billingViewHelper = BillingViewHelper.instance;

    setScreenTitle(
      billingViewHelper.getProductTitle(
        requireContext(),
        getBillingFlowViewModel().getProduct()
      )
    );

    // Returns before touching any view if the view is gone, which also skips trackPageView.
    final View view = getView();
    if (view == null) {
      return;
    }

    final Button confirmationButton = view.findViewById(
      R.id.button_billing_purchase_confirmation
    );
    // The button is only marked activated when SKU details, a product and a session all exist; the
    // listener is attached either way and handleConfirmClick does its own SKU check.
    confirmationButton.setActivated(
      (getBillingFlowViewModel().getSkuDetails() != null)
        && (getBillingFlowViewModel().getProduct() != null)
        && getSessionService().isLoggedIn()
    );

    confirmationButton.setOnClickListener(
      (v) -> handleConfirmClick(this, v)
    );

    final TextView productValue = view.findViewById(
      R.id.textview_billing_purchase_product_value
    );
    final TextView userInfo = view.findViewById(
      R.id.textview_billing_purchase_account_value
    );

    // Both values must be present; requireNonNull re-reads the SKU details, which the check just
    // confirmed is non-null.
    if ((getBillingFlowViewModel().getProduct() != null)
      && (getBillingFlowViewModel().getSkuDetails() != null)) {
      productValue.setText(
        billingViewHelper.getPeriodText(
          requireContext(),
          Objects.requireNonNull(getBillingFlowViewModel().getSkuDetails())
        )
      );
    } else {
      productValue.setText("");
    }

    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    if (user != null) {
      String userDisplay = FormatUtils.INSTANCE.formatUserDisplay(user);
      userInfo.setText(userDisplay);
    } else {
      userInfo.setText("");
    }

    trackPageView();
  }

  /**
   * Hosts that do not implement ActionCallback get no notification when the flow ends.
   */
  @Override
  public void onPurchaseFlowFinished() {
    final BaseActivity mainActivity = getHostActivity();
    ActionCallback actionCallback = null;

    if (mainActivity instanceof ActionCallback) {
      actionCallback = (ActionCallback) mainActivity;
    }
    if (actionCallback != null) {
      actionCallback.onComplete();
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

  }
}
