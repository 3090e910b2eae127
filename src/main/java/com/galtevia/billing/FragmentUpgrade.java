/*
 * Shows the upgrade offers for Plus, ad-free and supporter and routes each purchase button to the
 * host activity's billing screen for the matching product. onViewCreated caches the section,
 * button and badge views, sets an initial section layout from GalteviaApplication.isPro() and
 * wires the buttons and legal links. It then combines three authorization checks into a triple
 * that updatePurchaseViews applies on the main thread, switching button labels, subscribed badges
 * and section visibility. The cached view fields are filled in onViewCreated and are null-checked
 * at every use.
 */
package com.galtevia.billing;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.forecast.AuthorizationService;

import com.galtevia.R;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.Product;

import java.util.concurrent.TimeUnit;

import app.activity.BaseActivity;
import app.activity.BaseFragment;

import app.util.BrowserLauncher;

import app.scheduling.AndroidSchedulers;

import app.di2.AppInjector;

import io.reactivex.rxjava3.core.Observable;

import schedulers.Schedulers;

import tuple.ValueTriple;

/**
 * Fragment showing the billing options.
 */

public final class FragmentUpgrade
		extends BaseFragment
{
	/**
	 * These view references are null when the inflated layout lacks the matching id.
	 */
	private View adFreeSection;
	private View supporterSection;
	private View proPlusSection;
	private View freePlusSection;
	private Button freePlusPurchaseButton;
	private Button proPlusPurchaseButton;
	private Button adFreePurchaseButton;
	private Button supporterPurchaseButton;
	private TextView freePlusSubscribedText;
	private TextView proPlusSubscribedText;
	private TextView adFreeSubscribedText;
	private TextView supporterSubscribedText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the app returns no injector, injection is skipped.
		AppInjector injector = getRequiredHostActivity().getGalteviaApp().getAppInjector();
		if (injector != null) {
			injector.injectBaseFragment(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			view = inflater.inflate(R.layout.fragment_upgrades, container,
					false);
		} catch (Exception ex) {
			// a failed inflation leaves the view null
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen to analytics on every resume, not only on first display.
		getAnalyticsService().shareSpot(getActivity(), "screen_upgrade", null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adFreeSection = view.findViewById(R.id.layout_upgrade_adfree_section);
		supporterSection = view.findViewById(R.id.layout_upgrade_supporter_section);
		proPlusSection = view.findViewById(R.id.layout_upgrade_proplus_section);
        freePlusSection = view.findViewById(R.id.layout_upgrade_freeplus_section);
        freePlusPurchaseButton =
                view.findViewById(R.id.button_upgrade_freeplus_purchase);
        proPlusPurchaseButton =
                view.findViewById(R.id.button_upgrade_proplus_purchase);
        adFreePurchaseButton =
                view.findViewById(R.id.button_upgrade_adfree_purchase);
        supporterPurchaseButton =
                view.findViewById(R.id.button_upgrade_supporter_purchase);

		if (freePlusPurchaseButton != null) {
			freePlusPurchaseButton.setOnClickListener(clickedView -> purchasePlusFromButton(this, clickedView));
		}
		if (proPlusPurchaseButton != null) {
			proPlusPurchaseButton.setOnClickListener(clickedView -> purchasePlus(this, clickedView));
		}
		if (adFreePurchaseButton != null) {
			adFreePurchaseButton.setOnClickListener(clickedView -> purchaseAdFree(this, clickedView));
		}
		if (supporterPurchaseButton != null) {
			supporterPurchaseButton.setOnClickListener(clickedView -> purchaseSupporter(this, clickedView));
		}
        freePlusSubscribedText =
                view.findViewById(R.id.textview_upgrade_freeplus_subscribed_text);
        proPlusSubscribedText =
                view.findViewById(R.id.textview_upgrade_proplus_subscribed_text);
        adFreeSubscribedText =
                view.findViewById(R.id.textview_upgrade_adfree_subscribed_text);
        supporterSubscribedText =
                view.findViewById(R.id.textview_upgrade_supporter_subscribed_text);

        // Initial layout: pro users see the supporter and pro-plus sections, everyone else sees
        // the ad-free and free-plus sections; updatePurchaseViews can hide the ad-free and
        // supporter sections again.
        if (adFreeSection != null) {
            adFreeSection.setVisibility(
                    GalteviaApplication.isPro() ? View.GONE : View.VISIBLE
            );
        }
        if (supporterSection != null) {
            supporterSection.setVisibility(
                    GalteviaApplication.isPro() ? View.VISIBLE : View.GONE
            );
        }
        if (proPlusSection != null) {
            proPlusSection.setVisibility(
                    GalteviaApplication.isPro() ? View.VISIBLE : View.GONE
            );
        }
        if (freePlusSection != null) {
            freePlusSection.setVisibility(
                    GalteviaApplication.isPro() ? View.GONE : View.VISIBLE
            );
        }
		View termsAndConditionsButton =
				view.findViewById(R.id.textview_upgrade_terms_and_conditions);
		termsAndConditionsButton.setOnClickListener(clickedView -> openTermsAndConditions(this, clickedView));
		View privacyPolicyButton = view.findViewById(R.id.textview_upgrade_privacy_policy);
		privacyPolicyButton.setOnClickListener(clickedView -> openPrivacyPolicy(this, clickedView));

		// combineLatest emits only after all three checks have produced a value, then again on
		// each change. The 5 ms debounce collapses near-simultaneous updates into the last triple,
		// and observeOn moves delivery to the main thread before the views are touched. Example:
		// PLUS true, ADFREE false, SUPPORTER false yields (true, false, false).
		getViewDestroyDisposables().add(Observable.combineLatest(
				getAuthorizationService().checkFeatureRefresh(AuthorizationService.AuthorizationFeature.PLUS, true),
				getAuthorizationService().checkFeatureRefresh(AuthorizationService.AuthorizationFeature.ADFREE, true),
				getAuthorizationService().checkFeatureRefresh(AuthorizationService.AuthorizationFeature.SUPPORTER, true),
				(isFreePlus, isAdFree, isSupporter) -> buildSubscriptionState(isFreePlus, isAdFree, isSupporter)
		)
				.subscribeOn(
						Schedulers.computation()).debounce(5L, TimeUnit.MILLISECONDS).observeOn(
				AndroidSchedulers.mainThread()).subscribe(state -> applySubscriptionState(this, state)));
	}

	/**
	 * Both Plus buttons open billing for PLUS; nothing happens when there is no host activity.
	 */
	private static final void purchasePlusFromButton(FragmentUpgrade fragmentUpgrade,
													 View view) {
		Intrinsics.checkNotNullParameter(fragmentUpgrade, "this$0");
		BaseActivity baseActivity = fragmentUpgrade.getHostActivity();
		if (baseActivity != null) {
			baseActivity.openBilling(Product.PLUS);
		}
	}

	private static final void purchasePlus(FragmentUpgrade fragmentUpgrade,
										   View view) {
		Intrinsics.checkNotNullParameter(fragmentUpgrade, "this$0");
		BaseActivity baseActivity = fragmentUpgrade.getHostActivity();
		if (baseActivity != null) {
			baseActivity.openBilling(Product.PLUS);
		}
	}

	private static final void purchaseAdFree(FragmentUpgrade fragmentUpgrade,
											 View view) {
		Intrinsics.checkNotNullParameter(fragmentUpgrade, "this$0");
		BaseActivity baseActivity = fragmentUpgrade.getHostActivity();
		if (baseActivity != null) {
			baseActivity.openBilling(Product.ADFREE);
		}
	}

	private static final void purchaseSupporter(FragmentUpgrade fragmentUpgrade,
												View view) {
		Intrinsics.checkNotNullParameter(fragmentUpgrade, "this$0");
		BaseActivity baseActivity = fragmentUpgrade.getHostActivity();
		if (baseActivity != null) {
			baseActivity.openBilling(Product.SUPPORTER);
		}
	}

	/**
	 * The URL comes from string resources and is opened with the activity as context.
	 */
	private static final void openTermsAndConditions(FragmentUpgrade fragmentUpgrade,
													 View view) {
		Intrinsics.checkNotNullParameter(fragmentUpgrade, "this$0");
		BrowserLauncher browserLauncher = BrowserLauncher.INSTANCE;
		FragmentActivity requireActivity = fragmentUpgrade.requireActivity();
		Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
		String string = fragmentUpgrade.getString(R.string.url_terms_and_conditions);
		Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.url_terms_and_conditions)");
		browserLauncher.openUrl(requireActivity, string);
	}

	private static final void openPrivacyPolicy(FragmentUpgrade fragmentUpgrade,
												View view) {
		Intrinsics.checkNotNullParameter(fragmentUpgrade, "this$0");
		BrowserLauncher browserLauncher = BrowserLauncher.INSTANCE;
		FragmentActivity requireActivity = fragmentUpgrade.requireActivity();
		Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
		String string = fragmentUpgrade.getString(R.string.url_privacy_policy);
		Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.url_privacy_policy)");
		browserLauncher.openUrl(requireActivity, string);
	}

	/**
	 * Packs the three flags in combineLatest order: Plus, ad-free, supporter.
	 */
	private static final ValueTriple buildSubscriptionState(
			boolean isFreePlus, boolean isAdFree, boolean isSupporter)
	{
		return new ValueTriple<>(isFreePlus, isAdFree, isSupporter);
	}

	/**
	 * Unpacks the triple in the same order it was packed.
	 */
	private static final void applySubscriptionState(FragmentUpgrade fragmentUpgrade,
													 ValueTriple subscriptionState) {
		Intrinsics.checkNotNullParameter(fragmentUpgrade, "this$0");
		fragmentUpgrade.updatePurchaseViews((Boolean) subscriptionState.getFirst(),
				(Boolean) subscriptionState.getSecond(), (Boolean) subscriptionState.getThird());
	}

	/**
	 * Active Plus hides the ad-free and supporter purchase buttons and their sections. Otherwise
	 * the ad-free section shows for non-pro users and the supporter section shows for pro users.
	 * Example: a pro user without Plus sees the supporter section and no ad-free section. Button
	 * labels change to the view-subscription text only when a flag is true; a false flag leaves
	 * the current label in place.
	 */
	private final void updatePurchaseViews(boolean isFreePlus, boolean isAdFree, boolean isSupporter)
	{
		if (adFreePurchaseButton != null) {
			adFreePurchaseButton.setVisibility(isFreePlus ? View.GONE : View.VISIBLE);
		}
		if (supporterPurchaseButton != null) {
			supporterPurchaseButton.setVisibility(isFreePlus ? View.GONE : View.VISIBLE);
		}

		if (adFreeSection != null) {
			adFreeSection.setVisibility(!isFreePlus && !GalteviaApplication.isPro() ? View.VISIBLE : View.GONE);
		}
        if (supporterSection != null) {
            supporterSection.setVisibility(!isFreePlus && GalteviaApplication.isPro() ? View.VISIBLE : View.GONE);
        }

		if (isFreePlus) {
			if (freePlusPurchaseButton != null) {
			    freePlusPurchaseButton.setText(getString(R.string.generic_view_subscription));
            }
			if (proPlusPurchaseButton != null) {
			    proPlusPurchaseButton.setText(getString(R.string.generic_view_subscription));
            }
		}

		if (isAdFree) {
			if (adFreePurchaseButton != null) {
			    adFreePurchaseButton.setText(getString(R.string.generic_view_subscription));
            }
		}
		if (isSupporter) {
			if (supporterPurchaseButton != null) {
			    supporterPurchaseButton.setText(getString(R.string.generic_view_subscription));
            }
		}

		// The Plus flag drives both the free-plus and pro-plus badges.
		if (freePlusSubscribedText != null) {
		    freePlusSubscribedText.setVisibility(isFreePlus ? View.VISIBLE : View.GONE);
        }
		if (proPlusSubscribedText != null) {
		    proPlusSubscribedText.setVisibility(isFreePlus ? View.VISIBLE : View.GONE);
        }
		if (adFreeSubscribedText != null) {
		    adFreeSubscribedText.setVisibility(isAdFree ? View.VISIBLE : View.GONE);
        }
		if (supporterSubscribedText != null) {
		    supporterSubscribedText.setVisibility(isSupporter ? View.VISIBLE : View.GONE);
        }
	}
}
