/*
 * Runs the shared purchase flow for the billing screens. onCreate injects dependencies and
 * attaches the activity-scoped BillingFlowViewModel, and onViewCreated fills the legal links,
 * product texts and header from that view model's product. startPurchase launches a subscription
 * or a one-time flow through PurchaseRepository, and each emitted state goes through
 * handlePurchaseResult. That method sets errorMessage or successMessage and pushes every non-zero
 * response onto purchaseResults. onResume later reads both fields: it either opens the Plus
 * post-purchase screen or posts the success dialog, and it shows or hides the error text;
 * dismissing the dialog calls the subclass hook onPurchaseFlowFinished.
 */
package com.galtevia.billing;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.android.billingclient.api.SkuDetails;
import com.galtevia.R;
import com.galtevia.data.Product;

import java.util.IllegalFormatException;

import io.reactivex.rxjava3.subjects.PublishSubject;

import app.activity.BaseFragment;

import app.billing.ui.BillingFlowViewModel;
import app.billing.ui.BillingViewHelper;

import app.util.BrowserLauncher;

import app.di2.AppInjector;

import app.billing.PurchaseRepository;

import io.reactivex.rxjava3.core.Observable;

import tuple.ValuePair;

/**
 * Base fragment for the billing flow screens.
 */

public abstract class BaseBillingFragment extends BaseFragment {
    /**
     * When true, onResume takes the success branch even with no recorded success message; it is a
     * false constant here, so only a real success triggers it.
     */
    private static final boolean alwaysShowPostPurchase = false;

    /**
     * Assigned in onCreate through the setter; read it through getBillingFlowViewModel, which
     * throws while the field is still null.
     */
    public BillingFlowViewModel billingFlowViewModel;

    /**
     * Expected to be set before any purchase or resume; getPaymentService throws an
     * uninitialized-property exception while it is null.
     */
    public PurchaseRepository paymentService;
    /**
     * Receives a (response code as decimal text, SKU) pair for each non-zero billing response; a
     * PublishSubject does not replay, so subscribers see only results emitted after they
     * subscribe.
     */
    private final PublishSubject<ValuePair<String, String>> purchaseResults =
            PublishSubject.create();

    /**
     * Set by updateErrorMessage, shown by onResume and cleared in onDestroyView; null means no
     * error text is displayed.
     */
    private String errorMessage;
    /**
     * Becomes non-null only when a state carries a purchase together with response code 0;
     * onResume treats it as the trigger for the success screen.
     */
    private String successMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app returns no injector, injection is skipped entirely.
        AppInjector injector = getRequiredHostActivity().getGalteviaApp().getAppInjector();
        if (injector != null) {
            injector.injectBilling(this);
        }

        // Shared ViewModel with hosting activity
        BillingFlowViewModel billingFlowViewModel = new ViewModelProvider(requireActivity())
                .get(BillingFlowViewModel.class);
        // The setter rejects null, so a ViewModelProvider failure surfaces here rather than later.
        setBillingFlowViewModel(billingFlowViewModel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a product the view stays unbound: no link listeners, formatted texts or header
        // changes.
        Product product = getBillingFlowViewModel().getProduct();
        if (product == null) {
            return;
        }

        bindBillingViews(view, product);

        BillingViewHelper.instance
                .showExplainView(view, product, getBillingFlowViewModel(),
                        getBillingFlowViewModel().isPlus());
        BillingViewHelper.instance
                .updateHeaderVisibility(view, product, getBillingFlowViewModel().isPlus());

        BillingViewHelper.instance.setHeaderBackground(view, product);
    }

    private final void emitResult(String errorCode, String skuId) {
        purchaseResults.onNext(new ValuePair<>(errorCode, skuId));
    }

    /**
     * Starts the given purchase flow via the injected {@link PurchaseRepository}.
     *
     * @param skuDetails the SKU details of the product to buy
     */
    public final void startPurchase(
            SkuDetails skuDetails,
            BillingFlowViewModel.PurchaseInfo uiCallback
    ) {
        Intrinsics.checkNotNullParameter(skuDetails, "skuDetails");
        // Only a SKU type equal to "subs" uses the subscription flow; every other type, null
        // included, goes through the one-time purchase flow.
        Observable<PurchaseRepository.PurchaseState> paymentObservable = Intrinsics.areEqual(skuDetails.getType(), "subs") ?
                getPaymentService()
                        .launchSubscriptionFlow(
                                skuDetails,
                                uiCallback,
                                getRequiredHostActivity()
                        ) :
                getPaymentService()
                        .launchPurchaseFlow(
                                skuDetails,
                                uiCallback,
                                getRequiredHostActivity()
                        );

        // Added to the destroy-scoped container rather than a view-scoped one; the flow can emit
        // several states, and each one is passed to handlePurchaseResult.
        getDestroyDisposables().add(
                paymentObservable.subscribe
                        (purchaseState -> handlePurchaseResult(this, skuDetails, purchaseState)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing both messages with the view keeps a recreated view from showing a stale error
        // or repeating the success screen.
        errorMessage = null;
        successMessage = null;
    }

    /**
     * Logs a click for the given SKU via the analytics service.
     */
    public final void logPurchaseClick(SkuDetails skuDetails, Product product) {
        Intrinsics.checkNotNullParameter(skuDetails, "skuDetails");
        Intrinsics.checkNotNullParameter(product, "product");

        // The user id concatenates "billing_click_", the product's text, an underscore and the
        // month label of the SKU.
        String monthLabel = BillingViewHelper.instance
                .getMonthLabel(skuDetails);
        getAnalyticsService().setUserId(
                "billing_click_" + product + '_' + monthLabel);
        // Sends the app-open count from getCountSince(28) with the SKU; the last two event
        // arguments are left null.
        getAnalyticsService().sendFirebaseEvent2("billing_appopenings28_click",
                getRequiredHostActivity().getAppOpenCountService().getCountSince
                        (28),
                skuDetails.getSku(),
                null,
                null
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        getPaymentService().refresh();
        // Success is shown only when a success message exists and the view model lists no
        // purchases yet.
        if (alwaysShowPostPurchase || (successMessage != null && getBillingFlowViewModel().getPurchases().isEmpty())) {
            // The Plus product navigates to the post-purchase destination; any other product gets
            // the success dialog after a 500 ms delay on the main looper.
            if (getBillingFlowViewModel().getProduct() == Product.PLUS) {
                NavController navController = Navigation.findNavController(requireView());
                Intrinsics.checkNotNullExpressionValue(navController, "findNavController(requireView())");
                navController.navigate(
                        R.id.action_global_fragmentPlusPostPurchase,
                        FragmentPlusPostPurchase.FACTORY.buildTrackingArgs()
                );
            } else {
                (new Handler(Looper.getMainLooper()))
                        .postDelayed(() -> showSuccessDialogTask(this), 500L);
            }
        }

        // A fragment without a view skips the error display, because requireView below would
        // throw.
        if (getView() == null) {
            return;
        }

        TextView errorMessageTextView =
                (TextView) requireView()
                        .findViewById(R.id.textview_billing_errormessage);
        if (errorMessageTextView != null) {
            // A null message (no error yet, or response code 1) hides the error field.
            if (errorMessage != null) {
                errorMessageTextView.setText(errorMessage);
                errorMessageTextView.setVisibility(View.VISIBLE);
            } else {
                errorMessageTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the two legal links, fills three templates with the product's display name and picks
     * the trial text by product.
     */
    private final void bindBillingViews(View view,
                                        Product billingProduct) {
        View termsAndConditionsButton =
                view.findViewById(
                        R.id.textview_billing_terms_and_conditions);
        if (termsAndConditionsButton != null) {
            termsAndConditionsButton
                    .setOnClickListener(clickedView -> openTermsAndConditions(this, clickedView));
        }
        View privacyPolicyButton = view.findViewById(R.id.textview_billing_privacy_policy);
        if (privacyPolicyButton != null) {
            privacyPolicyButton.setOnClickListener(clickedView -> openPrivacyPolicy(this, clickedView));
        }

        BillingViewHelper billingViewHelper = BillingViewHelper.instance;
        Context requireContext = requireContext();
        Intrinsics
                .checkNotNullExpressionValue(requireContext, "requireContext()");
        // The product name fills the format argument of the autorenew, terms and platform
        // templates.
        String productString =
                billingViewHelper.getProductName(requireContext, billingProduct);
        TextView autorenewText =
                view.findViewById(
                        R.id.textview_subheader_billing_autorenew);
        String autoRenewString =
                getResources().getString(
                        R.string.billing_subheader_autorenew,
                        productString
                );
        Intrinsics.checkNotNullExpressionValue(autoRenewString, "resources.getString(R.st\u2026autorenew, productString)");
        TextView billingTosText =
                view.findViewById(
                        R.id.textview_infotext_billing_tos);
        String billingTosTextString =
                getResources().getString(R.string.billing_text_tos, productString);
        Intrinsics.checkNotNullExpressionValue(billingTosTextString, "resources.getString(R.st\u2026_text_tos, productString)");
        TextView billingPlatformText =
                view.findViewById(
                        R.id.textview_infotext_billing_platform);
        String billingPlatformTextString =
                getResources().getString(
                        R.string.billing_text_template_platform,
                        productString
                );
        Intrinsics.checkNotNullExpressionValue(billingPlatformTextString, "resources.getString(R.st\u2026_platform, productString)");

        // If a format error is caught, only the autorenew text is blanked.
        try {
            if (autorenewText != null) {
                autorenewText.setText(autoRenewString);
            }
            if (billingTosText != null) {
                billingTosText.setText(billingTosTextString);
            }
            if (billingPlatformText != null) {
                billingPlatformText.setText(billingPlatformTextString);
            }
        } catch (IllegalFormatException e) {
            if (autorenewText != null) {
                autorenewText.setText("");
            }
        }
        TextView trialTextView =
                view.findViewById(R.id.textview_infotext_billing_trial);
        if (trialTextView != null) {
            if (billingProduct == Product.PLUS) {
                trialTextView.setText(R.string.billing_7days_trial);
            } else {
                trialTextView.setText(R.string.billing_no_trial);
            }
        }
    }

    /**
     * Called when the purchase success dialog is dismissed.
     */
    public abstract void onPurchaseFlowFinished();

    /**
     * Static target of the subscription lambda, receiving the fragment explicitly. The error state
     * is updated first for every state; only response 0 with a non-null purchase logs analytics
     * and sets the success message. Trace: (code 0, no purchase) returns early in
     * updateErrorMessage and sets no success, so onResume shows nothing.
     */
    private static final void handlePurchaseResult(
            BaseBillingFragment baseBillingFragment,
            SkuDetails skuDetails,
            PurchaseRepository.PurchaseState purchaseState
    ) {
        Intrinsics.checkNotNullParameter(baseBillingFragment, "this$0");
        Intrinsics.checkNotNullParameter(skuDetails, "$skuDetails");
        Intrinsics.checkNotNullParameter(purchaseState, "purchaseState");
        int billingResponse = purchaseState.getBillingResponse();
        String sku = skuDetails.getSku();
        Intrinsics.checkNotNullExpressionValue(sku, "skuDetails.sku");
        baseBillingFragment.updateErrorMessage(billingResponse, sku);
        if (purchaseState.getPurchase() != null && purchaseState.getBillingResponse() == 0) {
            baseBillingFragment.logPurchaseAnalytics(skuDetails);
            baseBillingFragment.successMessage =
                    baseBillingFragment.getString(R.string.billing_purchase_success);
        }
    }

    /**
     * Code 0 returns without emitting anything. Any other code is emitted first and then mapped: 1
     * clears the message, 2 and 3 share the service-unavailable text, 4, 6 and 7 get their own
     * texts, and the rest fall to the generic text. Example: code 5 emits ("5", sku) and sets the
     * generic message.
     */
    @SuppressLint({"SwitchIntDef"})
    private final void updateErrorMessage(
            int responseCode,
            String sku
    ) {
        if (responseCode == 0) {
            return;
        }

        emitResult(String.valueOf(responseCode), sku);
        switch (responseCode) {
            case 1:
                this.errorMessage = null;
                break;
            case 2:
            case 3:
                this.errorMessage = getString(R.string.billing_error_service_unavailable);
                break;
            case 4:
                this.errorMessage = getString(R.string.billing_error_item_unavailable);
                break;
            case 6:
                this.errorMessage =
                        getString(R.string.billing_error_purchase_not_possible);
                break;
            case 7:
                this.errorMessage = getString(R.string.billing_error_already_puchased);
                break;
            default:
                this.errorMessage = getString(R.string.billing_error_generic);
        }
    }

    /**
     * The category is "buy" when the view model lists no purchases and "upsell" otherwise, giving
     * for instance "billing_buy" and "billing_appopenings28_buy".
     */
    private final void logPurchaseAnalytics(SkuDetails skuDetails) {
        String cat =
                getBillingFlowViewModel().getPurchases().isEmpty() ?
                        "buy" : "upsell";
        getAnalyticsService().sendFirebaseEvent2(
                "billing_" + cat,
                null,
                skuDetails.getSku(),
                null,
                null
        );
        getAnalyticsService().sendFirebaseEvent2(
                "billing_appopenings28_" + cat,
                getRequiredHostActivity().getAppOpenCountService().getCountSince
                        (28),
                skuDetails.getSku(),
                null,
                null
        );
    }

    private static final void openTermsAndConditions(BaseBillingFragment baseBillingFragment, View view) {
        Intrinsics.checkNotNullParameter(baseBillingFragment, "this$0");
        BrowserLauncher browserLauncher = BrowserLauncher.INSTANCE;
        Context context = baseBillingFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        String string = baseBillingFragment.getString(R.string.url_terms_and_conditions);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.url_terms_and_conditions)");
        browserLauncher.openUrl(context, string);
    }

    private static final void openPrivacyPolicy(BaseBillingFragment baseBillingFragment, View view) {
        Intrinsics.checkNotNullParameter(baseBillingFragment, "this$0");
        BrowserLauncher browserLauncher = BrowserLauncher.INSTANCE;
        Context context = baseBillingFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        String string = baseBillingFragment.getString(R.string.url_privacy_policy);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.url_privacy_policy)");
        browserLauncher.openUrl(context, string);
    }

    /**
     * Static body of the delayed runnable posted from onResume.
     */
    private final static void showSuccessDialogTask(
            BaseBillingFragment this_
    ) {
        Intrinsics.checkNotNullParameter(this_, "this$0");

        this_.showSuccessDialog();
    }

    private final void showSuccessDialog() {
        // The 500 ms delay may outlast the fragment's resumed state, so the dialog is shown only
        // while the fragment is still added and resumed.
        boolean t = isAdded() && isResumed();
        if (!t) return;

        FragmentTransaction fragmentTransaction =
                getParentFragmentManager().beginTransaction()
                        ;
        Intrinsics
                .checkNotNullExpressionValue(fragmentTransaction, "parentFragmentManager.beginTransaction()");

        // Removing an existing dialog with the same tag in this transaction keeps two success
        // dialogs from stacking.
        Fragment prev =
                getParentFragmentManager()
                        .findFragmentByTag("DIALOG_TAG_BILLING");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        // The back-stack entry lets Back undo this dialog transaction.
        fragmentTransaction.addToBackStack("TAG_BILLING_TRANSACTION");
        FragmentBillingSuccess dialogFragment =
                FragmentBillingSuccess.FACTORY
                        .newInstance(getBillingFlowViewModel().getProduct());
        // Dismissing the dialog is what calls the subclass hook.
        dialogFragment
                .setDismissListener(new FragmentBillingSuccess
                        .DismissListener() {
                    @Override
                    public void onDismiss() {
                        BaseBillingFragment.this.onPurchaseFlowFinished();
                    }
                });

        // show commits the transaction under the tag that the lookup above searches for.
        dialogFragment
                .show(fragmentTransaction,
                        "DIALOG_TAG_BILLING");
    }

    /**
     * Throws the uninitialized-property exception while the field is unset, so the final return is
     * never reached.
     */
    public final BillingFlowViewModel getBillingFlowViewModel() {
        BillingFlowViewModel billingFlowViewModel = this.billingFlowViewModel;
        if (billingFlowViewModel != null) {
            return billingFlowViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("billingFlowViewModel");
        return null;
    }

    public final void setBillingFlowViewModel(BillingFlowViewModel billingFlowViewModel) {
        Intrinsics.checkNotNullParameter(billingFlowViewModel, "<set-?>");
        this.billingFlowViewModel = billingFlowViewModel;
    }

    /**
     * Returns the subject itself, so a caller can both subscribe and emit.
     */
    public final PublishSubject<ValuePair<String, String>> getPurchaseResults() {
        return this.purchaseResults;
    }

    public final PurchaseRepository getPaymentService() {
        PurchaseRepository purchaseRepository = this.paymentService;
        if (purchaseRepository != null) {
            return purchaseRepository;
        }
        Intrinsics.throwUninitializedPropertyAccessException("paymentService");
        return null;
    }

    /**
     * Has only a private constructor and no members.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
