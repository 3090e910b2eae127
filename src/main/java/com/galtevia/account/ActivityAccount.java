/*
 * Shows the account screen, switching between a logged-in and a logged-out layout from the session
 * state and Firebase's current user, and starting login, registration, logoff, account deletion
 * and verification-mail requests from its buttons. onCreate binds the views and click handlers,
 * and onResume runs updateAccountViews. Every network action shows the shared progressIndicator
 * and releases it in its result or error handler, which then redraws the screen through
 * updateAccountViews. Rx subscriptions (sync-state watching, the once-per-second last-sync ticker
 * and the session requests) are added to the on-pause task collection. Firebase task callbacks
 * (reload and sendEmailVerification) are attached directly instead.
 */
package com.galtevia.account;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.activity.BaseActivity;
import app.auth2.UserProviderHelper;
import app.di2.AppInjector;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galtevia.R;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaUnexpectedErrorException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;
import com.galtevia.login.ActivityLogin;

import sync.SyncState;

import login.LoginPreferences;

import app.dialog.DelayedViewFader;
import app.dialog.DialogHelper;
import app.dialog.FormatUtils;
import app.dialog.HtmlDialogFragment;

import java.util.concurrent.TimeUnit;

import app.scheduling.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import schedulers.Schedulers;

public final class ActivityAccount extends BaseActivity {
    private Button logoffButton;
    private Button loginButton;
    private TextView userInfoTop;
    private View layoutLoggedOut;
    private View layoutLoggedIn;
    private TextView userInfoBottom;
    private TextView lastSyncBottom;
    /**
     * Built in onCreate over both account layouts; every acquireDelayed in this class has a
     * matching release on the result and error paths, so the indicator never stays on after a
     * request ends.
     */
    private DelayedViewFader progressIndicator;
    private View layoutVerification;
    /**
     * Public and never assigned in this class; getLoginState throws if it is still unset, so
     * verification checks depend on something outside this class filling it first.
     */
    public LoginPreferences loginState;

    static {
        new ActivityAccount.Companion(null);
    }

    /**
     * Returns the provider id of the current user's last provider, or "" when there is none
     * (including no signed-in user if the helper returns null for it). The value only feeds
     * analytics ids such as "logoff_google.com", or "logoff_" when empty.
     */
    private final String getLoginProvider() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String provider = UserProviderHelper.INSTANCE.getLastProviderUid(user);
        return provider == null ? "" : provider;
    }

    // A new verification mail may only be requested two minutes after the last one.
    private final boolean canResendVerification(FirebaseUser firebaseUser) {
        // A negative difference means the stored time lies in the future (for example, the device
        // clock was set back), and that case is also treated as allowed. Example: last mail 30000
        // ms ago gives false, 150000 ms ago gives true.
        long timeSinceVerification = System.currentTimeMillis() - getLoginState().getLastVerificationTime(firebaseUser.getEmail());

        return timeSinceVerification > 120000L
                || timeSinceVerification < 0L;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before setContentView and any view binding, so injected services exist
        // before any handler can fire.
        AppInjector appInjector = getGalteviaApp().getAppInjector();
        if (appInjector != null) {
            appInjector.injectAccount(this);
        }
        setContentView((int) R.layout.activity_account);
        setupToolbar();
        setTitle(R.string.generic_account);
        setHomeButtonEnabled(true);
        View findViewById = findViewById(R.id.button_account_logoff);
        // Each checkNotNullExpressionValue throws if the layout lacks the id, so a missing view
        // fails here rather than in a later click.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.button_account_logoff)");
        logoffButton = (Button) findViewById;
        // The delete, register, verification-link and sync-info views are kept only as locals
        // because they need click listeners and nothing else.
        View findViewById2 = findViewById(R.id.button_account_delete);
        View findViewById3 = findViewById(R.id.button_account_login);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.button_account_login)");
        loginButton = (Button) findViewById3;
        View findViewById4 = findViewById(R.id.button_account_register);
        View findViewById5 = findViewById(R.id.textview_account_userinfo_top);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.textview_account_userinfo_top)");
        userInfoTop = (TextView) findViewById5;
        View findViewById6 = findViewById(R.id.textview_account_userinfo_bottom);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.textvi…_account_userinfo_bottom)");
        userInfoBottom = (TextView) findViewById6;
        View findViewById7 = findViewById(R.id.textview_account_lastsync_bottom);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(R.id.textvi…_account_lastsync_bottom)");
        lastSyncBottom = (TextView) findViewById7;
        View findViewById8 = findViewById(R.id.layout_account_verification);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(R.id.layout_account_verification)");
        layoutVerification = findViewById8;
        View textView3 = findViewById(R.id.textview_link_account_verification);
        Button button = loginButton;
        // throwUninitializedPropertyAccessException always throws, so the assignment after it is
        // never reached; the same guard pattern repeats for every lateinit-style field below.
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loginButton");
            button = null;
        }
        button.setActivated(true);
        View findViewById9 = findViewById(R.id.account_loggedout);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(R.id.account_loggedout)");
        layoutLoggedOut = findViewById9;
        View findViewById10 = findViewById(R.id.account_loggedin);
        Intrinsics.checkNotNullExpressionValue(findViewById10, "findViewById(R.id.account_loggedin)");
        layoutLoggedIn = findViewById10;
        View findViewById11 = findViewById(R.id.textview_account_sync_info);

        // The fader gets both account layouts alongside the progress view, so the indicator is
        // tied to whichever of the two is showing.
        progressIndicator = new DelayedViewFader(
                findViewById(R.id.account_progress),
                new View[]{findViewById10, findViewById9}
        );

        Button button2 = logoffButton;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logoffButton");
            button2 = null;
        }
        // The logoff button is wired to onSyncClicked, which runs the session request handled by
        // onLogoffResult.
        button2.setOnClickListener(this::onSyncClicked);
        textView3.setOnClickListener(this::onVerifyEmailClicked);
        Button button3 = loginButton;
        if (button3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loginButton");
            button3 = null;
        }
        button3.setOnClickListener(this::onLoginClicked);
        findViewById4.setOnClickListener(this::onRegisterClicked);
        findViewById11.setOnClickListener(this::onSyncInfoClicked);
        findViewById2.setOnClickListener(this::onDeleteAccountClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up login or registration done in ActivityLogin while
        // this screen was in the background.
        updateAccountViews();
        setActionBarTitle(getResources().getString(R.string.generic_account));
        // Only SYNCED and SYNCED_UPDATED states pass the filter, and each one restarts the
        // last-sync ticker on the main thread so the text reflects the new sync time.
        getOnPauseTasks().add(getFavoriteSyncService().getSyncState().filter(ActivityAccount::isSynced).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        syncState -> refreshLastSyncTimer()
                )
        );
    }

    /**
     * Chooses which layout to show from getSessionService().isLoggedIn() and fills the user texts
     * from the Firebase user. If the session says logged in but Firebase has no current user, the
     * texts and ticker are skipped yet the logged-in layout is still shown.
     */
    private final void updateAccountViews() {
        String accountType;
        if (getSessionService().isLoggedIn()) {
            getAnalyticsService().shareSpot(this, "Account/LoggedIn", null);
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                String provider = UserProviderHelper.INSTANCE.getLastProviderUid(user);
                // Google and Apple accounts skip the reload, so the verification layout's
                // visibility is not updated for them by this method.
                if (Intrinsics.areEqual(provider, "google.com")) {
                    accountType = getString(R.string.generic_google_account);
                    Intrinsics.checkNotNullExpressionValue(accountType, "{\n                      …nt)\n                    }");
                } else if (Intrinsics.areEqual(provider, "apple.com")) {
                    accountType = getString(R.string.generic_apple_account);
                    Intrinsics.checkNotNullExpressionValue(accountType, "{\n                      …nt)\n                    }");
                } else {
                    // Reloading refreshes the user's email-verified flag from the server;
                    // onVerificationChecked then shows or hides the verification prompt.
                    user.reload().addOnCompleteListener(
                            this::onVerificationChecked
                    );
                    accountType = getString(R.string.generic_email_password);
                    Intrinsics.checkNotNullExpressionValue(accountType, "{\n                      …rd)\n                    }");
                }
                TextView textUserTop = userInfoTop;
                if (textUserTop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("userInfoTop");
                    textUserTop = null;
                }
                textUserTop.setText(
                        getString(R.string.account_logged_in_template, accountType)
                );
                TextView textUserBottom = userInfoBottom;
                if (textUserBottom == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("userInfoBottom");
                    textUserBottom = null;
                }
                textUserBottom.setText(
                        FormatUtils.INSTANCE.formatUserDisplay(user)
                );
                // Each call starts another once-per-second ticker subscription; all of them write
                // to the same text view.
                refreshLastSyncTimer();
            }
            View loggedOut = layoutLoggedOut;
            if (loggedOut == null) {
                Intrinsics.throwUninitializedPropertyAccessException("layoutAccountLoggedOut");
                loggedOut = null;
            }
            // 8 is View.GONE and 0 is View.VISIBLE, so exactly one of the two account layouts is
            // visible after either branch.
            loggedOut.setVisibility(8);
            View loggedIn = layoutLoggedIn;
            if (loggedIn == null) {
                Intrinsics.throwUninitializedPropertyAccessException("layoutAccountLoggedIn");
                loggedIn = null;
            }
            loggedIn.setVisibility(0);
            getBetaCampaignService().getAnnouncements();
            return;
        }
        getAnalyticsService().shareSpot(this, "Account/LoggedOut", null);
        TextView textUserTop2 = userInfoTop;
        if (textUserTop2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userInfoTop");
            textUserTop2 = null;
        }
        // Only the top text is cleared on logout; the bottom texts stay set but sit inside the
        // hidden logged-in layout.
        textUserTop2.setText("");
        View loggedOut2 = layoutLoggedOut;
        if (loggedOut2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutAccountLoggedOut");
            loggedOut2 = null;
        }
        loggedOut2.setVisibility(0);
        View loggedIn2 = layoutLoggedIn;
        if (loggedIn2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutAccountLoggedIn");
            loggedIn2 = null;
        }
        loggedIn2.setVisibility(8);
    }

    /**
     * Hides the verification prompt when the email is verified or a mail was sent within the
     * resend window. Example: unverified and last mail 60 s ago gives GONE; unverified and 5 min
     * ago gives VISIBLE.
     */
    private final void updateVerificationVisibility(FirebaseUser firebaseUser) {
        View layoutVerification2 = layoutVerification;
        if (layoutVerification2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutVerification");
            layoutVerification2 = null;
        }
        int i = 0;
        if (firebaseUser.isEmailVerified() || !canResendVerification(firebaseUser)) {
            i = 8;
        }
        layoutVerification2.setVisibility(i);
    }

    /**
     * Reached only from the positive button of the delete dialog. The provider is read before the
     * request because the Firebase user may no longer exist once the result arrives.
     */
    private final void deleteAccount() {
        DelayedViewFader delayedViewFader = progressIndicator;
        if (delayedViewFader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressIndicator");
            delayedViewFader = null;
        }

        DelayedViewFader.acquireDelayed$default(delayedViewFader, 0, 1, null);
        String provider = getLoginProvider();
        // The request runs on the io scheduler and its callbacks on the main thread, since both
        // handlers touch views; errors go to onLogoffError, which only releases the indicator and
        // redraws.
        getOnPauseTasks().add(
                getSessionService()
                        .fetchProductValidity()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> onDeleteAccountResult(provider, result),
                                this::onLogoffError
                        )
        );
    }

    /**
     * Success shows a confirmation and resets the analytics user id, login method and id. A false
     * result is reported through its exception, and a missing result or a false one without an
     * exception becomes a GalteviaUnexpectedErrorException. The indicator is released and the
     * views redrawn on every path.
     */
    private void onDeleteAccountResult(String provider, ApiResult result) {
        Boolean success = (Boolean) result.component2();
        GalteviaException exception = result.component3();
        if (success != null) {
            if (success) {
                showMessageOnUiThread(R.string.message_account_deleted, 0);
                getAnalyticsService().setUserId("account_delete_" + provider);
                getAnalyticsService().trackEvent("LOGIN_METHOD", null);
                getAnalyticsService().trackEvent("GALTEVIA_ID", UserId.Companion.getINVALID().getId());
            } else {
                handleError(exception == null ? new GalteviaUnexpectedErrorException(null, null) : exception);
            }
        } else {
            handleError(new GalteviaUnexpectedErrorException(null, null));
        }
        DelayedViewFader delayedViewFader = progressIndicator;
        if (delayedViewFader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressIndicator");
            delayedViewFader = null;
        }
        delayedViewFader.release();
        updateAccountViews();
    }

    /**
     * Runs the same request-and-release pattern as deleteAccount with fetchSubscriptionStatus, and
     * results are routed to onLogoffResult.
     */
    private final void onSyncClicked(View v) {
        DelayedViewFader delayedViewFader = progressIndicator;
        if (delayedViewFader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressIndicator");
            delayedViewFader = null;
        }

        DelayedViewFader.acquireDelayed$default(delayedViewFader, 0, 1, null);
        String provider = getLoginProvider();
        getOnPauseTasks().add(
                getSessionService()
                        .fetchSubscriptionStatus()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> onLogoffResult(provider, result),
                                this::onLogoffError
                        )
        );
    }

    /**
     * Only an explicit true counts as success; null or false passes the result's exception, which
     * may itself be null, to handleError.
     */
    private void onLogoffResult(String provider, ApiResult result) {
        Boolean success = (Boolean) result.component2();
        GalteviaException exception = result.component3();
        if (success != null && success) {
            getAnalyticsService().setUserId("logoff_" + provider);
            getAnalyticsService().trackEvent("LOGIN_METHOD", null);
            getAnalyticsService().trackEvent("GALTEVIA_ID", UserId.Companion.getINVALID().getId());
        } else {
            handleError(exception);
        }
        DelayedViewFader delayedViewFader = progressIndicator;
        if (delayedViewFader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressIndicator");
            delayedViewFader = null;
        }
        delayedViewFader.release();
        updateAccountViews();
    }

    /**
     * Shared error handler for both the delete and the logoff request; it shows no message of its
     * own and just ends the progress state and redraws.
     */
    private void onLogoffError(Throwable error) {
        DelayedViewFader delayedViewFader = progressIndicator;
        if (delayedViewFader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressIndicator");
            delayedViewFader = null;
        }
        delayedViewFader.release();
        updateAccountViews();
    }

    private final void onLoginClicked(View v) {
        new Bundle().getBoolean("com.galtevia.value", false);
        startLoginActivity(false);
    }

    private final void onRegisterClicked(View v) {
        startLoginActivity(true);
        updateAccountViews();
    }

    /**
     * The boolean extra tells ActivityLogin whether to open in registration mode (true from
     * onRegisterClicked) or login mode (false from onLoginClicked).
     */
    private final void startLoginActivity(boolean z) {
        Intent intent = new Intent(this, ActivityLogin.class);
        intent.putExtra("com.galtevia.value", z);
        startActivity(intent);
    }

    private final void onSyncInfoClicked(View v) {
        showSyncInfoDialog();
    }

    private final void onDeleteAccountClicked(View v) {
        showDeleteAccountDialog();
    }

    private final void showSyncInfoDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "fragmentManager.beginTransaction()");
        // Removing an existing fragment tagged "dialog" in the same transaction keeps repeated
        // taps from stacking several info dialogs.
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag("dialog");
        if (findFragmentByTag != null) {
            beginTransaction.remove(findFragmentByTag);
        }
        beginTransaction.addToBackStack("TAG_INFO_TRANSACTION");
        HtmlDialogFragment.Companion companion = HtmlDialogFragment.Companion;
        String string = getString(R.string.generic_ok_thanks);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.generic_ok_thanks)");
        // The dialog is built from the "info-sync" key with the "ok, thanks" label as its button,
        // and show commits the transaction under the "dialog" tag.
        companion.newInstance("info-sync", string).show(beginTransaction, "dialog");
    }

    private final void showDeleteAccountDialog() {
        AlertDialog show = new AlertDialog.Builder(this).create();
        Intrinsics.checkNotNullExpressionValue(show, "Builder(this).create()");
        show.setTitle(getString(R.string.account_delete));
        show.setCancelable(true);
        show.setMessage(getString(R.string.infotext_delete_account));
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; only the positive
        // button starts deletion, and the negative one just dismisses.
        show.setButton(-1, getString(android.R.string.ok), (dialog, which) -> deleteAccount());
        show.setButton(-2, getString(android.R.string.cancel), (dialog, which) -> {
        });
        // Any exception from show is caught and ignored, so in that case no dialog appears and
        // nothing else happens.
        try {
            show.show();
        } catch (Exception unused) {
        }
    }

    private final void onVerifyEmailClicked(View v) {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        // Without a signed-in user the click does nothing and the progress indicator is not shown.
        if (currentUser != null) {
            DelayedViewFader delayedViewFader = progressIndicator;
            if (delayedViewFader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressIndicator");
                delayedViewFader = null;
            }
            DelayedViewFader.acquireDelayed$default(delayedViewFader, 0, 1, null);
            // useAppLanguage makes Firebase send the verification mail in the app's current
            // locale.
            firebaseAuth.useAppLanguage();
            currentUser.sendEmailVerification().addOnCompleteListener(
                    task -> onVerificationEmailSent(currentUser, task)
            );
        }
    }

    /**
     * On success the send time is recorded first, so updateVerificationVisibility sees a
     * difference near zero and hides the prompt for the resend window. A failed send shows no
     * message; in both cases the indicator is released.
     */
    private void onVerificationEmailSent(FirebaseUser currentUser, Task task) {
        if (task.isSuccessful()) {
            getLoginState().recordVerification(currentUser.getEmail());
            updateVerificationVisibility(currentUser);
            String title = getString(R.string.login_send_verification);
            String message = getString(R.string.login_send_email_verification,
                    currentUser.getEmail() != null ? currentUser.getEmail() : "");
            String ok = getString(android.R.string.ok);
            DialogHelper.instance.showConfirmDialog(this, title, message, ok, null, null, null);
        }
        DelayedViewFader delayedViewFader = progressIndicator;
        if (delayedViewFader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressIndicator");
            delayedViewFader = null;
        }
        delayedViewFader.release();
    }

    // Updates the "last sync" text once per second.
    private final void refreshLastSyncTimer() {
        // interval starts at 0, so the text is set at once, and distinctUntilChanged skips
        // redundant setText calls when the relative-time string has not changed between ticks.
        getOnPauseTasks().add(Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .map(tick -> computeLastSyncText())
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setLastSyncText)
        );
    }

    private void setLastSyncText(CharSequence text) {
        TextView textView = lastSyncBottom;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lastSyncBottom");
            textView = null;
        }
        textView.setText(text);
    }

    /**
     * Uses the older of the favorites and settings sync times, so the text reflects the least
     * recent sync. Example: times 5000 and 3000 give 3000. The corrected date service's
     * elapsedMillis is the reference "now".
     */
    private final CharSequence computeLastSyncText() {
        FormatUtils formatUtils = FormatUtils.INSTANCE;
        long min = Math.min(getFavoriteSyncService().getLastSyncTime(), getSettingsSyncService().getLastSyncTime());
        return formatUtils.formatRelativeTimeOrNever(this, min, getCorrectedDateService().elapsedMillis());
    }

    /**
     * Called when the Firebase reload finishes, whether or not it succeeded. The user is fetched
     * again because the reload may have changed or signed out the current user.
     */
    private final void onVerificationChecked(Task task) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            updateVerificationVisibility(currentUser);
        }
    }

    /**
     * Static predicate for the sync-state filter in onResume; states other than the two synced
     * ones do not refresh the ticker.
     */
    private static final boolean isSynced(SyncState syncState) {
        Intrinsics.checkNotNullParameter(syncState, "state");
        return syncState == SyncState.SYNCED || syncState == SyncState.SYNCED_UPDATED;
    }

    /**
     * Returns the injected preferences or throws UninitializedPropertyAccessException; the
     * trailing null return is never reached.
     */
    public final LoginPreferences getLoginState() {
        LoginPreferences loginPreferences = loginState;
        if (loginPreferences != null) {
            return loginPreferences;
        }
        Intrinsics.throwUninitializedPropertyAccessException("loginState");
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
