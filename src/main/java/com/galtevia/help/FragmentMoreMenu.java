/*
 * Builds the more-menu screen: it inflates the layout and wires each entry to a navigation action,
 * an external intent or a host-activity call. It also keeps the account row, the upgrade button
 * and the optional header up to date. View references are captured in onViewCreated and used later
 * by onResume and onHiddenChanged, so those callbacks rely on the view having been created first.
 * Account and upgrade state come from services on the base fragment and from the current Firebase
 * user. The repeating sync text and the ad-free feature checks run as RxJava streams that are
 * added to the pause disposables and delivered on the main-thread scheduler.
 */
package com.galtevia.help;

import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.dialog.BaseHtmlFragment;
import app.dialog.FormatUtils;
import app.help.binding.MoreMenuDirections;
import app.forecast.AuthorizationService;
import app.forecast.HintManager;
import app.util.BrowserLauncher;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galtevia.R;
import com.galtevia.account.ActivityAccount;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.data.Product;

import app.logging.ErrorLogger;

import java.util.concurrent.TimeUnit;

import schedulers.Schedulers;

import app.scheduling.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

/**
 * This is the fragment for the app menu with entries for settings, help, news etc. But not the
 * entry itself in the main menu.
 */
public final class FragmentMoreMenu extends BaseFragment {

    /**
     * Account title row, set in onViewCreated and rewritten by updateAccountInfo to the generic
     * label or to the user's name or email.
     */
    private TextView textViewAccount;
    /**
     * Secondary account line showing either the logged-off text or a last-sync message; the level
     * of its left drawable marks login state, 0 for logged off and 1 for logged in.
     */
    private TextView subTextViewAccount;
    /**
     * Upgrade entry whose label switches between upgrade and subscription wording in
     * updateUpgradeState.
     */
    private TextView textViewUpgrade;
    /**
     * Badge beside the upgrade entry, visible only while the ad-free feature is inactive and the
     * PLUS_UPGRADE_HINT_5 hint reports as shown.
     */
    private TextView textViewUpgradeBadge;

    /**
     * The nav controller is looked up from the clicked view, so this handler needs no fragment
     * reference.
     */
    private static void openImprint(View v) {
        Navigation.findNavController(v).navigate(MoreMenuDirections.actionMoreToImprint());
    }

    /**
     * Opens the terms URL resource through BrowserLauncher; requireActivity throws if the fragment
     * is detached when the click arrives.
     */
    private static void openTermsAndConditions(FragmentMoreMenu this$0, View view) {
        BrowserLauncher.INSTANCE.openUrl(this$0.requireActivity(), this$0.getString(R.string.url_terms_and_conditions));
    }

    private static void openPrivacyPolicy(FragmentMoreMenu this$0, View view) {
        BrowserLauncher.INSTANCE.openUrl(this$0.requireActivity(), this$0.getString(R.string.url_privacy_policy));
    }

    /**
     * Starts an ACTION_VIEW intent for the page URI. Any failure, such as no app able to handle
     * it, is logged instead of crashing, and the analytics call is skipped because it runs after
     * startActivity.
     */
    private static void openFacebookPage(FragmentMoreMenu this$0, View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://www.facebook.com/exampleapp/"));
            this$0.startActivity(browserIntent);

            this$0.getAnalyticsService().setUserId("more_facebook");
        } catch (Exception e) {
            ErrorLogger.INSTANCE.logException(e);
        }
    }

    /**
     * Same flow as the previous page handler, with its own URI and analytics value.
     */
    private static void openTwitterPage(FragmentMoreMenu this$0, View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://twitter.com/exampleapp"));
            this$0.startActivity(browserIntent);

            this$0.getAnalyticsService().setUserId("more_twitter");
        } catch (Exception e) {
            ErrorLogger.INSTANCE.logException(e);
        }
    }

    private static void openInstagramPage(FragmentMoreMenu this$0, View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://www.instagram.com/exampleapp/"));
            this$0.startActivity(browserIntent);

            this$0.getAnalyticsService().setUserId("more_instagram");
        } catch (Exception e) {
            ErrorLogger.INSTANCE.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_more_menu, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show switches do not run onResume, so on becoming visible again the screen is
        // re-tracked and the account row refreshed here.
        if (!hidden) {
            trackScreenView();
            updateAccountInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenTitle(getString(R.string.title_more));
        // A hidden fragment still receives onResume, so tracking is limited to the visible case
        // and otherwise left to onHiddenChanged.
        if (isVisible()) {
            trackScreenView();
        }
        // These three refreshes run on every resume, and the subscriptions they create are added
        // to the pause disposables.
        updateHeader();
        updateAccountInfo();
        setupUpgradeButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity is captured once here and closed over by the feedback listener.
        final BaseActivity galteviaActivity = getRequiredHostActivity();
        view.findViewById(R.id.textview_moremenu_settings)
                .setOnClickListener(v -> openSettings(v));
        view.findViewById(R.id.textview_moremenu_news)
                .setOnClickListener(v -> openNews(v));
        view.findViewById(R.id.textview_moremenu_help)
                .setOnClickListener(v -> openHelp(v));

        View accountLayout = view.findViewById(R.id.layout_moremenu_account);
        textViewAccount = view.findViewById(R.id.textview_moremenu_account);
        subTextViewAccount = view.findViewById(R.id.textview_moremenu_account_sub);
        textViewUpgradeBadge = view.findViewById(R.id.textview_moremenu_upgrade_badge_new);
        accountLayout.setOnClickListener(v -> openAccount(this, v));
        view.findViewById(R.id.textview_moremenu_imprint)
                .setOnClickListener(v -> openImprint(v));
        view.findViewById(R.id.textview_moremenu_terms_and_conditions).setOnClickListener(v -> openTermsAndConditions(this, v));
        view.findViewById(R.id.textview_more_menu_privacy_policy).setOnClickListener(v -> openPrivacyPolicy(this, v));
        textViewUpgrade = view.findViewById(R.id.textview_moremenu_upgrade);
        view.findViewById(R.id.textview_moremenu_facebook)
                .setOnClickListener(v -> openFacebookPage(this, v));
        view.findViewById(R.id.textview_moremenu_twitter)
                .setOnClickListener(v -> openTwitterPage(this, v));
        view.findViewById(R.id.textview_moremenu_instagram)
                .setOnClickListener(v -> openInstagramPage(this, v));

        View debugLayout = view.findViewById(R.id.textview_moremenu_debug);
        // The debug entry is set to GONE on every view creation, while its navigation listener is
        // still attached.
        debugLayout.setVisibility(View.GONE);
        debugLayout.setOnClickListener(v -> openDebug(v));
        view.findViewById(R.id.textview_moremenu_rating)
                .setOnClickListener(v -> openRatingOnStore(this, v));
        view.findViewById(R.id.textview_moremenu_feedback)
                .setOnClickListener(v -> sendFeedback(galteviaActivity, this, v));
    }

    private void trackScreenView() {
        getAnalyticsService().shareSpot(getActivity(), "More", null);
        getAnalyticsService().setUserId("screen_more");
    }

    /**
     * Shows or hides the header depending on the input.
     *
     * @param headerVisible If {@code true} the header isn't hidden.
     **/
    private void updateHeaderVisibility(View headerView, boolean headerVisible) {

        headerView.setVisibility(headerVisible ? View.VISIBLE : View.GONE);

        // Header text is bound only when the header is visible: Pro users get the pro variant and
        // everyone else the free variant.
        if (headerVisible) {
            TextView headerTextView = headerView.findViewById(R.id.text_view_more_menu_header_text);
            headerTextView.setText(
                    GalteviaApplication.Companion.isPro()
                            ? R.string.header_plus_upgrade_text_proplus
                            : R.string.header_plus_upgrade_text_freeplus
            );
        }
    }

    private void updateAccountInfo() {

        // Both the session service and Firebase must report a user; if either one does not, the
        // logged-off state is shown.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Drawable[] drawables = subTextViewAccount.getCompoundDrawables();

        if (!getSessionService().isLoggedIn() || user == null) {
            textViewAccount.setText(R.string.generic_account);
            subTextViewAccount.setText(getString(R.string.account_more_menu_loggedoff));
            subTextViewAccount.setVisibility(View.VISIBLE);
            // Index 0 is the left compound drawable, which may be absent, hence the null check;
            // level 0 marks logged off.
            Drawable drawable = drawables[0];
            if (drawable != null) {
                drawable.setLevel(0);
            }
            // The same four drawables are set back after the level change.
            subTextViewAccount.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
                    drawables[3]);
            return;
        }

        CharSequence displayName = user.getDisplayName();
        // Falls back to the email when the display name is null or empty.
        textViewAccount.setText(displayName == null || displayName.length() <= 0
                ? user.getEmail()
                : displayName
        );
        subTextViewAccount.setVisibility(View.VISIBLE);
        Drawable drawable = drawables[0];
        if (drawable != null) {
            drawable.setLevel(1);
        }
        subTextViewAccount.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
                drawables[3]);

        // We make sure we show the latest sync time
        long lastSyncTime =
                Math.max(getFavoriteSyncService().getLastSyncTime(), getSettingsSyncService().getLastSyncTime());
        // Refreshes the sync text every second
        getPauseDisposables().add(
                Observable.interval(0L, 1L, TimeUnit.SECONDS).map(t -> buildSyncTextForRequest(this, t)).distinctUntilChanged().observeOn(
                        AndroidSchedulers.mainThread()).subscribe(text -> setSubTextAccount(this, text)));
        // Taking the later time, favorites at 1000 and settings at 4000 give 4000. The interval
        // stream above also writes this view each second through buildLastSyncText. Its
        // distinctUntilChanged drops ticks whose text is unchanged, so many ticks in a row that
        // format to the same relative time cause only one setText.
        CharSequence lastSyncTimeText =
                FormatUtils.INSTANCE.formatRelativeTimeOrNever(requireContext(), lastSyncTime,
                        getCorrectedDateService().elapsedMillis());
        subTextViewAccount.setText(getResources().getString(R.string.generic_last_sync_template, lastSyncTimeText));
    }

    private void updateHeader() {

        // Whether the header is used comes from a boolean resource, so it can differ by
        // configuration.
        boolean hasAccountHeader = getResources().getBoolean(R.bool.more_menu_show_header);
        BaseActivity activity = getHostActivity();
        View view = getView();

        // getHostActivity and getView can return null, and in that case nothing is bound.
        if (activity != null && view != null) {
            bindHeader(view, hasAccountHeader, activity);
        }
    }

    private void setupUpgradeButton() {
        // The listener is reassigned on each resume, replacing the previous one. The ad-free check
        // runs on the io scheduler, and distinctUntilChanged stops equal consecutive results from
        // re-running updateUpgradeState.
        textViewUpgrade.setOnClickListener(v -> navigateToUpgrades(v));
        getPauseDisposables().add(
                getAuthorizationService().checkFeatureRefresh(AuthorizationService.AuthorizationFeature.ADFREE, true)
                        .distinctUntilChanged()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(activated -> updateUpgradeState(this, activated))
        );
    }

    private void bindHeader(View view, boolean hasHeader, final BaseActivity galteviaActivity) {
        final View header = view.findViewById(R.id.layout_moremenu_header);

        // The header layout may be absent from the inflated view, so both the resource flag and a
        // non-null lookup are required. A true result from the ad-free check hides the header, and
        // any error from the check hides it too.
        if (hasHeader && header != null) {
            header.findViewById(R.id.button_more_menu_header)
                    .setOnClickListener(v -> openPlusUpsell(this, galteviaActivity, v));
            // Like the upgrade button, this goes into the pause disposables, so each resume
            // replaces the subscription released at pause.
            getPauseDisposables().add(
                    getAuthorizationService().checkFeatureRefresh(AuthorizationService.AuthorizationFeature.ADFREE, true)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(hide -> onHeaderStateChanged(this, header, hide),
                                    e -> hideHeaderOnError(header, e))
            );
        }
    }

    /**
     * Maps each interval tick to fresh text; the tick value t is ignored and the sync times are
     * read again every second.
     */
    private static final CharSequence buildSyncTextForRequest(FragmentMoreMenu this$0, Long t) {
        return this$0.buildLastSyncText();
    }

    private static final void setSubTextAccount(FragmentMoreMenu this$0, CharSequence text) {
        this$0.subTextViewAccount.setText(text);
    }

    /**
     * Opens the upgrade screen with arguments that BaseHtmlFragment.newArguments builds for the
     * upgrades page.
     */
    private static final void navigateToUpgrades(View v) {
        Navigation.findNavController(v).navigate(R.id.action_menuitem_more_to_fragmentUpgrade, BaseHtmlFragment.newArguments("upgrades"));
    }

    /**
     * activated is the ad-free feature state. When it is false, the badge follows whether the hint
     * is recorded as shown. When it is true, the badge is hidden and showHint is called with false
     * for the same hint type.
     */
    private static final void updateUpgradeState(FragmentMoreMenu this$0, boolean activated) {
        if (!activated) {
            if (this$0.getHintService().isHintShown(HintManager.HintType.PLUS_UPGRADE_HINT_5)) {
                this$0.textViewUpgradeBadge.setVisibility(View.VISIBLE);
            } else {
                this$0.textViewUpgradeBadge.setVisibility(View.GONE);
            }
        } else {
            this$0.textViewUpgradeBadge.setVisibility(View.GONE);
            this$0.getHintService().showHint(HintManager.HintType.PLUS_UPGRADE_HINT_5, false);
        }
        this$0.textViewUpgrade.setText(activated
                ? R.string.more_menu_your_subscription
                : R.string.generic_upgrade);
    }

    private CharSequence buildLastSyncText() {
        // Uses the earlier of the two sync times: favorites at 1000 and settings at 4000 give
        // 1000.
        long lastSyncTime =
                Math.min(getFavoriteSyncService().getLastSyncTime(), getSettingsSyncService().getLastSyncTime());

        // The corrected elapsed millis serve as the reference clock for the relative-time text.
        CharSequence lastSyncTimeText =
                FormatUtils.INSTANCE.formatRelativeTimeOrNever(requireContext(), lastSyncTime, getCorrectedDateService().elapsedMillis());
        return getResources().getString(R.string.generic_last_sync_template, lastSyncTimeText);
    }

    private static final void openSettings(View v) {
        try {
            Navigation.findNavController(v).navigate(MoreMenuDirections.actionMoreToSettings());
        } catch (IllegalArgumentException e) {
            ErrorLogger.INSTANCE.logException(e);
        }
    }

    private static final void openNews(View v) {
        Navigation.findNavController(v).navigate(MoreMenuDirections.actionMoreToNews());
    }

    private static final void openDebug(View v) {
        Navigation.findNavController(v).navigate(MoreMenuDirections.actionMoreToDebugInfo());
    }

    /**
     * Opens the store details URI. Exceptions are caught and dropped, and the analytics call runs
     * only if startActivity returns normally.
     */
    private static final void openRatingOnStore(FragmentMoreMenu this$0, View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("market://details?id=YOUR_APP_ID"));
            this$0.startActivity(browserIntent);

            this$0.getAnalyticsService().setUserId("more_play-store-rating");
        } catch (Exception e) {
        }
    }

    /**
     * Delegates to the host activity captured in onViewCreated, then records the analytics marker.
     */
    private static final void sendFeedback(BaseActivity $galteviaActivity, FragmentMoreMenu this$0, View view) {
        $galteviaActivity.sendFeedbackEmail("android@company.example", true);

        this$0.getAnalyticsService().setUserId("more_feedback");
    }

    private static final void openHelp(View v) {
        Navigation.findNavController(v).navigate(MoreMenuDirections.actionMoreToHelp(null));
    }

    /**
     * Opens the account activity through the host activity, passing null for its other two
     * arguments.
     */
    private static final void openAccount(FragmentMoreMenu this$0, View view) {
        this$0.getRequiredHostActivity().openActivity(ActivityAccount.class, null, null);
    }

    /**
     * Records the upsell marker first, then asks the host activity to open billing for the PLUS
     * product.
     */
    private static final void openPlusUpsell(FragmentMoreMenu this$0, BaseActivity $galteviaActivity, View view) {
        this$0.getAnalyticsService().setUserId("plus_upsell_more_menu");
        $galteviaActivity.openBilling(Product.PLUS);
    }

    /**
     * Inverts the stream's hide flag into the visibility flag updateHeaderVisibility expects, so
     * hide true gives GONE.
     */
    private static final void onHeaderStateChanged(FragmentMoreMenu this$0, View header, boolean hide) {
        this$0.updateHeaderVisibility(header, !hide);
    }

    /**
     * On any error from the feature check the header is set to GONE; the throwable itself is not
     * used.
     */
    private static final void hideHeaderOnError(View header, Throwable it) {
        header.setVisibility(View.GONE);
    }
}
