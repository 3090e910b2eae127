/*
 * Base billing screen fragment. It binds product texts, links and purchase options into its view,
 * starts a subscription or in-app purchase through PaymentService, and shows the outcome when i0
 * runs. Each purchase state goes through setErrorFromCode, which publishes nonzero codes on
 * resultSubject and stores a message; a successful state also records analytics and sets
 * pendingSku. i0 reads those two fields to navigate to the Plus post-purchase screen or show a
 * success dialog, and to show or hide the error text, while h0 clears both fields. Subclasses
 * supply onSuccessDismissed, which runs when the success dialog is dismissed.
 */
package com.galtevia.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.android.billingclient.api.SkuDetails;
import com.galtevia.R;
import com.galtevia.app.GalteviaFragment;
import com.galtevia.data.Product;

import core.common.service.payment.PaymentService;
import core.common.util.UrlLauncher;
import core.common.util.tuple.Pair;

import h.b.f_2;
import h.b.s.e_2;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.IllegalFormatException;

public abstract class FragmentBilling extends GalteviaFragment {

    // When set, the post-purchase flow runs on every resume.
    private static final boolean DEBUG_MODE = false;

    /**
     * Set in c from a ViewModelProvider and dereferenced without null checks in onViewCreated,
     * trackPurchase, showSuccessDialog and i0, so c must run before any of them.
     */
    public BillingFlowViewModel billingViewModel;
    public PaymentService paymentService;
    /**
     * Null means the error view is hidden in i0. Only setErrorFromCode assigns it, for nonzero
     * codes, and h0 resets it.
     */
    private String errorMessage;
    /**
     * Non-null only after a purchase state with code 0 and a purchase. Together with an empty
     * active-purchase list, it triggers the post-purchase flow in i0; h0 resets it.
     */
    private String pendingSku;
    private HashMap viewCache;
    /**
     * Each pair is (response code as a decimal string, SKU). Being a PublishSubject, it delivers
     * only pairs emitted after a subscriber joins through getPurchaseEvents.
     */
    private final Subject<Pair<String, String>> resultSubject = PublishSubject.create();

    /**
     * Publishes a failed response code and maps it to the error message shown on resume.
     */
    @SuppressLint("SwitchIntDef")
    private void setErrorFromCode(int responseCode, String sku) {
        // Code 0 neither publishes nor touches errorMessage, so an earlier message survives a
        // later successful state until h0 clears it.
        if (responseCode != 0) {
            // Publishing happens before mapping, so subscribers see every nonzero code, including
            // 1, whose message is null.
            publishResult(String.valueOf(responseCode), sku);

            switch (responseCode) {
                // Clearing the message makes i0 hide the error view instead of showing text for
                // this code.
                case 1:
                    errorMessage = null;
                    break;
                case 2:
                case 3:
                    errorMessage = getString(R.string.billing_error_service_unavailable);
                    break;
                case 4:
                    errorMessage = getString(R.string.billing_error_item_unavailable);
                    break;
                case 6:
                    errorMessage = getString(R.string.billing_error_purchase_not_possible);
                    break;
                case 7:
                    errorMessage = getString(R.string.billing_error_already_puchased);
                    break;
                // Any nonzero code not listed above, for example 5 or -1, gets the generic
                // message.
                default:
                    errorMessage = getString(R.string.billing_error_generic);
            }
        }
    }

    private void publishResult(String responseCode, String sku) {
        resultSubject.onNext(new Pair<>(responseCode, sku));
    }

    private void trackPurchase(SkuDetails skuDetails) {
        final String action;
        // The action depends on active purchases at tracking time: with none the event is
        // "billing_buy", otherwise "billing_upsell".
        if (billingViewModel.getActivePurchases().isEmpty()) {
            action = "buy";
        } else {
            action = "upsell";
        }

        getViewModelHost()
                .trackEvent("billing_" + action, null, skuDetails.getSku(), null, null);

        // The second event passes the 28-day app-opening count as its value, e.g.
        // "billing_appopenings28_upsell" with that count and the SKU.
        getViewModelHost().trackEvent("billing_appopenings28_" + action,
                requireGalteviaActivity().getAppOpeningCounter().countWithinDays(28),
                skuDetails.getSku(),
                null,
                null);
    }

    /**
     * Shows the purchase success dialog if the fragment is still attached.
     */
    private void showSuccessDialog() {
        // If either check fails, no dialog is shown and onSuccessDismissed is not reached from
        // here.
        if (Z() && Q()) {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

            // The lookup tag is the same tag the new dialog is shown under, so a dialog left from
            // an earlier success is found and passed to transaction.c in the same transaction.
            Fragment prev = getParentFragmentManager().findFragmentByTag("DIALOG_TAG_BILLING");
            if (prev != null) {
                transaction.c(prev);
            }
            transaction.addToBackStack("TAG_BILLING_TRANSACTION");

            FragmentBillingSuccess success = FragmentBillingSuccess.Companion
                    .newInstance(billingViewModel.getProduct());
            // Dismissal is forwarded to the abstract onSuccessDismissed, so the subclass decides
            // what follows a successful purchase.
            success.setDismissListener(new FragmentBillingSuccess.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onSuccessDismissed();
                }
            });

            success.show(transaction, "DIALOG_TAG_BILLING");
        }
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Product product = billingViewModel.getProduct();

        // With a null product nothing is bound: no link handlers, texts, options or prices.
        if (product != null) {
            bindProductViews(view, product);

            BillingViewHelper.INSTANCE.bindPurchaseOptions(
                    view,
                    product,
                    billingViewModel,
                    billingViewModel.getOffers());

            BillingViewHelper.INSTANCE.bindPrices(
                    view,
                    product,
                    billingViewModel.getOffers());

            BillingViewHelper.INSTANCE.bindProductInfo(view, product);
        }
    }

    private void bindProductViews(View view, Product product) {
        // Each lookup is null-checked so layouts lacking a given view still bind the rest.
        View termsAndViews = view.findViewById(R.id.textview_billing_terms_and_conditions);
        if (termsAndViews != null) {
            termsAndViews.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // The context and URL are resolved at click time, not when the
                            // listener is bound.
                            UrlLauncher launcher = UrlLauncher.INSTANCE;
                            Context context = requireContext();
                            String url = getString(R.string.url_terms_and_conditions);
                            launcher.openUrl(context, url);
                        }
                    }
            );
        }

        View privacyPolicy = view.findViewById(R.id.textview_billing_privacy_policy);
        if (privacyPolicy != null) {
            privacyPolicy.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            UrlLauncher launcher = UrlLauncher.INSTANCE;
                            Context context = requireContext();
                            String url = getString(R.string.url_privacy_policy);
                            launcher.openUrl(context, url);
                        }
                    }
            );
        }

        BillingViewHelper helper = BillingViewHelper.INSTANCE;
        Context context = requireContext();

        // One formatted product name is the single format argument of all three templates below.
        String productName = helper.formatProductString(context, product);
        TextView autoRenew = (TextView) view.findViewById(R.id.textview_subheader_billing_autorenew);

        String autoRenewText =
                getResources().getString(R.string.billing_subheader_autorenew, productName);

        TextView termsOfService =
                (TextView) view.findViewById(R.id.textview_infotext_billing_tos);
        String termsOfServiceText =
                getResources().getString(R.string.billing_text_tos, productName);

        TextView availableFor =
                (TextView) view.findViewById(R.id.textview_infotext_billing_platform);
        String availableForText =
                getResources().getString(R.string.billing_text_template_platform, productName);

        try {
            if (autoRenew != null) {
                autoRenew.setText(autoRenewText);
            }
            if (termsOfService != null) {
                termsOfService.setText(termsOfServiceText);
            }
            if (availableFor != null) {
                availableFor.setText(availableForText);
            }
        } catch (IllegalFormatException e) {
            if (autoRenew != null) {
                autoRenew.setText("");
            }
        }

        TextView trialText = (TextView) view.findViewById(R.id.textview_infotext_billing_trial);
        if (trialText != null) {
            // Only Product.PLUS gets the 7-day trial text; every other product gets the no-trial
            // text.
            if (product == Product.PLUS) {
                trialText.setText(R.string.billing_7days_trial);
            } else {
                trialText.setText(R.string.billing_no_trial);
            }

        }
    }

    /**
     * Mirrors trackPurchase with a fixed "click" action, sending one plain event and one carrying
     * the 28-day opening count.
     */
    public final void trackBillingClick(SkuDetails skuDetails) {
        getViewModelHost().trackEvent("billing_click", null, skuDetails.getSku(), null, null);

        getViewModelHost().trackEvent("billing_appopenings28_click",
                requireGalteviaActivity().getAppOpeningCounter().countWithinDays(28),
                skuDetails.getSku(),
                null,
                null);
    }

    public final void startPurchase(final SkuDetails skuDetails, String upgradeSku) {
        f_2 purchaseFlow;
        // Only the type "subs" routes to the subscription flow; any other type, including null,
        // goes to in-app. upgradeSku is passed through unchanged to either call.
        if ("subs".equals(skuDetails.getType())) {
            purchaseFlow = paymentService.purchaseSubscription(skuDetails, upgradeSku, requireGalteviaActivity());
        } else {
            purchaseFlow = paymentService.purchaseInApp(skuDetails, upgradeSku, requireGalteviaActivity());
        }

        // Each emitted state is handled in order: error mapping first, then success handling, so
        // one state can do both only if its code is 0.
        destroyViewDisposables.add(purchaseFlow.b(new e_2<PaymentService.PurchaseState>() {
                   @Override
                   public final void a(PaymentService.PurchaseState purchaseState) {
                       String sku = skuDetails.getSku();
                       setErrorFromCode(purchaseState.getResponseCode(), sku);
                       // Success needs both a purchase and code 0; a code-0 state without a
                       // purchase sets neither an error nor pendingSku.
                       if (purchaseState.getPurchase() != null &&
                               purchaseState.getResponseCode() == 0) {

                           trackPurchase(skuDetails);
                           // The success string is stored, but i0 only checks that pendingSku is
                           // non-null.
                           pendingSku = getString(R.string.billing_purchase_success);
                       }

                   }

               }
        ));
    }

    public final BillingFlowViewModel getBillingViewModel() {
        return billingViewModel;
    }

    public final Subject<Pair<String, String>> getPurchaseEvents() {
        return this.resultSubject;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // Injection runs before the view model lookup, within the same call.
        requireGalteviaActivity().getGalteviaApplication().getAppComponent().inject(this);
        // ViewModelProvider returns one instance per owner, so fragments built on the same v0()
        // owner share this BillingFlowViewModel.
        ViewModel viewModel = new ViewModelProvider(v0()).get(BillingFlowViewModel.class);
        billingViewModel = (BillingFlowViewModel) viewModel;
    }

    public final PaymentService getPaymentService() {
        return paymentService;
    }

    public abstract void onSuccessDismissed();

    @Override
    public void f0() {
        super.f0();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void h0() {
        super.h0();
        // Resetting here means a message or success from an earlier purchase does not carry into
        // the next i0 unless a new state sets them again.
        errorMessage = null;
        pendingSku = null;
    }

    @Override
    public void i0() {
        super.i0();
        paymentService.refresh();

        // Example: pendingSku set and no active purchases; a PLUS product navigates to the
        // post-purchase screen, and any other product shows the success dialog 500 ms later.
        if (DEBUG_MODE ||
                (pendingSku != null &&
                        billingViewModel.getActivePurchases().isEmpty())) {
            if (billingViewModel.getProduct() == Product.PLUS) {
                View view = getView();

                NavController navController = Navigation.findNavController(view);

                navController.navigate(R.id.action_global_fragmentPlusPostPurchase,
                        FragmentPlusPostPurchase.Companion.createArguments());
            } else {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        showSuccessDialog();
                    }
                }, 500L);
            }

        }
        // The error view is updated only while a view exists; the post-purchase checks above run
        // regardless.
        if (getView() == null) return;

        View root = getView();

        TextView error = root.findViewById(R.id.textview_billing_errormessage);
        if (error != null) {
            String message;
            if ((message = errorMessage) != null) {
                error.setText(message);
                // 0 is View.VISIBLE and 8 is View.GONE, so a null message also removes the view
                // from layout.
                error.setVisibility(0);
            } else {
                error.setVisibility(8);
            }
        }
    }

    /**
     * Has only a private constructor and no members, so it cannot be instantiated from outside.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
