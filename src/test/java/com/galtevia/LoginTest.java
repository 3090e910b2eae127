/*
 * Robolectric tests drive the login and account screens end to end against a backend started for
 * each test. Each test builds the main activity and reaches the account screen through the more
 * tab. Every later screen is built from the intent the previous one started. openAccount and
 * createAccount chain these screen hops, awaitDialog polls the shown dialogs until one matches,
 * and text reads a view's text. FirebaseAuth's current user outlives a single test, so setUp signs
 * out before each one and tearDown closes the backend.
 */
package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import backend.BackendServer;

import com.galtevia.account.ActivityAccount;
import com.galtevia.login.ActivityLogin;
import com.galtevia.login.ActivityResetPassword;
import com.galtevia.main.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Login and account: from the more tab's account row a user creates an account with e-mail and
 * password (the app then has its backend user), sees it on the account screen, logs off, is refused
 * with a wrong password and logs in again; the login form refuses an empty e-mail, a password reset
 * reports that it was sent, and the account screen deletes the account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The same value is used to register and later as the correct password, so the second login
     * succeeds only because createAccount typed this exact string.
     */
    private static final String PASSWORD = "secret12";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new backend per test keeps one test's accounts and request log apart from the next
        // test's.
        server = AppTestSupport.startBackend();
        // The sign-in stand-in lives as long as the test process: start signed out, as on a new device.
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test throws, so the backend is closed on failure too.
        server.close();
    }

    @Test
    public void createAccountLogOffAndLogInAgain() throws Exception {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable.
        ActivityController<ActivityMain> mainController = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = mainController.get();
        ActivityController<ActivityAccount> accountController = openAccount(main);
        ActivityAccount account = accountController.get();
        // The account screen opens logged out because setUp signed out of FirebaseAuth.
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_loggedout).getVisibility());

        createAccount(accountController, "kite@example.com");
        // containsAll lets the logged-in layout show other texts as well, and the assertion
        // message prints every collected text on failure.
        List<String> texts = AppTestSupport.texts(account.findViewById(R.id.account_loggedin));
        assertTrue(texts.toString(), texts.containsAll(List.of("kite@example.com",
                account.getString(R.string.account_logged_in_template,
                        account.getString(R.string.generic_email_password)))));
        // The app's own user was created at the backend for this sign-in.
        assertTrue(account.getSessionService().getUserId().isValid());
        // Back in the app, favourites and settings sync for the new user; the more tab names it.
        mainController.pause().resume();
        main.findViewById(R.id.menuitem_favorites).performClick();
        // Waits until each sync service reports a non-zero last sync time, meaning each has
        // finished at least one sync.
        AppTestSupport.idleUntil(() -> main.getFavoriteSyncService().getLastSyncTime() > 0
                && main.getSettingsSyncService().getLastSyncTime() > 0);
        main.findViewById(R.id.menuitem_more).performClick();
        // The null check comes first and && short-circuits, so text() is not called before the
        // more tab's view exists.
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.textview_moremenu_account) != null
                && text(main, R.id.textview_moremenu_account).equals("kite@example.com"));
        // Pausing and resuming makes the account screen read its state again; the last-sync line
        // must end up neither empty nor the "never" string.
        accountController.pause().resume();
        AppTestSupport.idleUntil(() -> !text(account, R.id.textview_account_lastsync_bottom).isEmpty()
                && !text(account, R.id.textview_account_lastsync_bottom).equals(account.getString(R.string.generic_never)));

        account.findViewById(R.id.button_account_logoff).performClick();
        // Logoff finishes asynchronously, so the test polls for the logged-out layout before
        // checking both the app session and FirebaseAuth.
        AppTestSupport.idleUntil(() -> account.findViewById(R.id.account_loggedout).getVisibility() == View.VISIBLE);
        assertFalse(account.getSessionService().isLoggedIn());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Logging in again: the page is preset to e-mail and the last address.
        account.findViewById(R.id.button_account_login).performClick();
        // Robolectric records started intents instead of launching them, so the login activity is
        // built here from the intent the account screen sent.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        assertEquals("kite@example.com", text(login, R.id.edittext_login_email));
        ((EditText) login.findViewById(R.id.edittext_login_password)).setText("wrong-password");
        login.findViewById(R.id.button_login_email).performClick();
        // A viewId of 0 makes awaitDialog match on the dialog's text instead of a view.
        Dialog error = awaitDialog(0, login.getString(R.string.error_login_wrong_credentials));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // awaitDialog skips dialogs that are not showing, so dismissing this one keeps it from
        // matching a later wait.
        error.dismiss();

        ((EditText) login.findViewById(R.id.edittext_login_password)).setText(PASSWORD);
        login.findViewById(R.id.button_login_email).performClick();
        // The login screen finishes itself once sign-in succeeds; the account screen is then
        // resumed so it shows the restored session.
        AppTestSupport.idleUntil(login::isFinishing);
        accountController.pause().resume();
        AppTestSupport.idleUntil(() -> account.findViewById(R.id.account_loggedin).getVisibility() == View.VISIBLE);
        assertEquals("kite@example.com", text(account, R.id.textview_account_userinfo_bottom));
        assertTrue(account.getSessionService().isLoggedIn());
    }

    @Test
    public void loginRefusesAnEmptyEmailAndGoogleAndResetsThePassword() throws Exception {
        // An account made earlier, on another device.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("surf@example.com", PASSWORD);
        // Creating a user also signs it in, and signing out right after leaves an existing account
        // with nobody signed in.
        FirebaseAuth.getInstance().signOut();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ActivityAccount account = openAccount(main).get();
        account.findViewById(R.id.button_account_login).performClick();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class,
                shadowOf(account).getNextStartedActivity()).setup().get();

        ((EditText) login.findViewById(R.id.edittext_login_password)).setText(PASSWORD);
        login.findViewById(R.id.button_login_email).performClick();
        // Validation runs on the click; idling the main looper runs any posted work before the
        // error is read. String.valueOf turns a null error into "null", so a missing error fails
        // the comparison instead of throwing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.generic_input_not_empty_error_message),
                String.valueOf(((TextInputLayout) login.findViewById(R.id.textinputlayout_login_email)).getError()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Google's sign-in cannot be reached here: its page reports the failed sign-in.
        ((ViewPager) login.findViewById(R.id.viewpager_login)).setCurrentItem(1);
        // Runs the pager's page change so the Google button on page 1 is attached before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.button_login_google).performClick();
        Intent google = shadowOf(login).getNextStartedActivityForResult().intent;
        // The result comes back with RESULT_CANCELED and no data, as when the user leaves the
        // Google page without signing in.
        shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, null);
        awaitDialog(0, login.getString(R.string.error_login_google_signin_failed)).dismiss();
        ((ViewPager) login.findViewById(R.id.viewpager_login)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) login.findViewById(R.id.edittext_login_email)).setText("surf@example.com");
        login.findViewById(R.id.button_login_trouble_signing_in).performClick();
        Intent toReset = shadowOf(login).getNextStartedActivity();
        // The trouble-signing-in button must lead to the reset screen, and the e-mail typed on the
        // login form must arrive there preset.
        assertEquals(ActivityResetPassword.class.getName(), toReset.getComponent().getClassName());
        ActivityResetPassword reset = Robolectric.buildActivity(ActivityResetPassword.class, toReset).setup().get();
        assertEquals("surf@example.com", text(reset, R.id.edittext_login_email));
        reset.findViewById(R.id.button_reset_password).performClick();
        // The confirmation is found by the message formatted with the address, so it also checks
        // that the right address was used.
        awaitDialog(0, reset.getString(R.string.login_passwort_reset_message, "surf@example.com"));
    }

    @Test
    public void accountScreenDeletesTheAccount() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ActivityController<ActivityAccount> accountController = openAccount(main);
        ActivityAccount account = accountController.get();
        createAccount(accountController, "gone@example.com");

        account.findViewById(R.id.button_account_delete).performClick();
        // The confirmation is found by its info text and cast so its positive button can be
        // clicked.
        AlertDialog confirm = (AlertDialog) awaitDialog(0, account.getString(R.string.infotext_delete_account));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> account.findViewById(R.id.account_loggedout).getVisibility() == View.VISIBLE);
        // Deletion must clear the app's user id as well as the FirebaseAuth user.
        assertFalse(account.getSessionService().getUserId().isValid());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** The more tab's account row opens the account screen. */
    private static ActivityController<ActivityAccount> openAccount(ActivityMain main) throws Exception {
        AppTestSupport.tapMoreEntry(main, R.id.layout_moremenu_account);
        Intent toAccount = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAccount.class.getName(), toAccount.getComponent().getClassName());
        // The controller is returned rather than the activity, so callers can pause and resume the
        // screen after coming back from login.
        ActivityController<ActivityAccount> controller = Robolectric.buildActivity(ActivityAccount.class, toAccount).setup();
        return controller;
    }

    /** Create account on the account screen, the e-mail page of the login screen, back to the account screen. */
    private static void createAccount(ActivityController<ActivityAccount> accountController, String email) throws Exception {
        ActivityAccount account = accountController.get();
        // Register opens the same login activity as login does; the accepted terms checkbox is
        // what enables its e-mail button.
        account.findViewById(R.id.button_account_register).performClick();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edittext_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edittext_login_password)).setText(PASSWORD);
        // The button stays inactive until the terms are accepted.
        login.findViewById(R.id.checkbox_login_tos).performClick();
        login.findViewById(R.id.button_login_email).performClick();
        // This dialog is matched by its button's view id, not by a text, and that button is
        // clicked to close it.
        Dialog verificationSent = awaitDialog(R.id.button_login_verification_sent, null);
        verificationSent.findViewById(R.id.button_login_verification_sent).performClick();
        AppTestSupport.idleUntil(login::isFinishing);
        // Resuming makes the account screen pick up the new sign-in before the test waits for the
        // logged-in layout.
        accountController.pause().resume();
        AppTestSupport.idleUntil(() -> account.findViewById(R.id.account_loggedin).getVisibility() == View.VISIBLE);
    }

    /** The shown dialog that holds the view, or the text. */
    private static Dialog awaitDialog(int viewId, String text) throws Exception {
        // A lambda can capture only effectively final locals, so the match is stored in a
        // one-element array.
        Dialog[] found = new Dialog[1];
        AppTestSupport.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // For example, awaitDialog(0, message) checks each showing dialog's texts for
                // message, and awaitDialog(id, null) checks only whether the dialog contains that
                // view.
                if (dialog.isShowing() && (viewId != 0 ? dialog.findViewById(viewId) != null
                        : AppTestSupport.texts(dialog.getWindow().getDecorView()).contains(text))) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        // Holds the dialog from the check that ended the wait.
        return found[0];
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing or its view is not a TextView; this suits a test, where such
        // a case should fail.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
