/*
 * Builds and shows the app's modal alert dialogs and supplies the click behaviour their buttons
 * use. showExceptionDialog turns a GalteviaException into a localized message, sometimes with an
 * intent and a button caption, and hands them to showAlertDialog; showConfirmDialog and
 * showInfoDialog build their dialogs from caller text and Action callbacks. The listener classes
 * in this package hold each button's state and call back into the static on*Click forwarders here,
 * which reach private helpers that run the Action and log any Exception through Timber instead of
 * letting it escape. Every dialog built here is non-cancelable, so it closes only through a button
 * press, and a failure of show() is swallowed.
 */
package app.dialog;

import app.forecast.FirebaseEventLogger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.galtevia.R;
import com.galtevia.api.exception.GalteviaCachingException;
import com.galtevia.api.exception.GalteviaClientOutdatedException;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaHTTPException;
import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.api.exception.GalteviaLoginException;
import com.galtevia.api.exception.GalteviaNoConnectionException;
import com.galtevia.api.exception.GalteviaNoJSONResponseException;
import com.galtevia.api.exception.GalteviaServerAuthorizationException;
import com.galtevia.api.exception.GalteviaServerProblemException;
import com.galtevia.api.exception.GalteviaServiceUnavailableException;
import com.galtevia.api.exception.GalteviaTamperedException;
import com.galtevia.api.exception.GalteviaUserNotAuthenticatedException;
import com.galtevia.api.exception.GalteviaUserUnknownException;
import com.galtevia.api.exception.GalteviaWrongAssociatedUserException;

import timber.log.Timber;
import login.LoginType;
import kotlin.collections.CollectionsKt;
import action.Action;

import java.util.Arrays;
import java.util.List;

public final class DialogHelper {
    /**
     * Shared instance used to reach the instance methods; the private constructor below keeps it
     * the only one.
     */
    public static final DialogHelper instance = new DialogHelper();

    private DialogHelper() {
    }


    /**
     * Default-argument entry point: when bit 4 of the mask i is set, the eventLogger passed in is
     * replaced by null before delegating, so a mask of 4 always shows the dialog without
     * login-error tagging; obj plays no part.
     */
    public static void showExceptionDialogDefault(DialogHelper receiver, Context context, GalteviaException exception, FirebaseEventLogger eventLogger, int i, Object obj) {
        if ((i & 4) != 0) {
            eventLogger = null;
        }
        receiver.showExceptionDialog(context, exception, eventLogger);
    }

    /**
     * Entry for NullableRunClickListener; a null action is allowed and simply does nothing.
     */
    public static void onNullableRunClick(Action action, DialogInterface dialog, int which) {
        DialogHelper.runSafelyIfNotNull(action, dialog, which);
    }

    /**
     * Entry for NegativeRunClickListener; null actions are skipped, matching showConfirmDialog
     * passing a possibly null negativeAction.
     */
    public static void onRunClick(Action action, DialogInterface dialog, int which) {
        DialogHelper.runIfNotNull(action, dialog, which);
    }

    /**
     * Entry for PositiveRunClickListener, which showConfirmDialog only builds with a non-null
     * action.
     */
    public static void onRunActionClick(Action action, DialogInterface dialog, int which) {
        DialogHelper.runAction(action, dialog, which);
    }

    /**
     * Entry for NoOpClickListener; the dialog still closes because AlertDialog dismisses itself
     * after a button click.
     */
    public static void onNoOpClick(DialogInterface dialog, int which) {
        DialogHelper.doNothingOnClick(dialog, which);
    }

    /**
     * Entry for NoOpNegativeClickListener, with the same empty behaviour as onNoOpClick.
     */
    public static void onDoNothingClick(DialogInterface dialog, int which) {
        DialogHelper.doNothing(dialog, which);
    }

    /**
     * Entry for ContextIntentClickListener; the activity start happens in startActivityFromDialog.
     */
    public static void onStartActivityClick(Context context, Intent intent, DialogInterface dialog, int which) {
        DialogHelper.startActivityFromDialog(context, intent, dialog, which);
    }

    /**
     * Runs the action only when it is non-null; any Exception it throws is logged with Timber and
     * swallowed, so a failing callback cannot crash the click handler.
     */
    private static final void runIfNotNull(Action action, DialogInterface dialog, int which) {
        if (action != null) {
            try {
                action.run();
            } catch (Exception exception) {
                Timber.e(exception);
            }
        }
    }

    /**
     * No null check here: the action is invoked directly inside the try, and whatever Exception
     * arises is logged and swallowed.
     */
    private static final void runAction(Action action, DialogInterface dialog, int which) {
        try {
            action.run();
        } catch (Exception exception) {
            Timber.e(exception);
        }
    }

    private static final void doNothing(DialogInterface dialog, int which) {
    }

    /**
     * Same contract as runIfNotNull: skip on null, otherwise run and log any Exception instead of
     * rethrowing.
     */
    private static final void runSafelyIfNotNull(Action action, DialogInterface dialog, int which) {
        if (action != null) {
            try {
                action.run();
            } catch (Exception exception) {
                Timber.e(exception);
            }
        }
    }

    /**
     * Builds the error alert: warning icon, given title and message, and a neutral OK button that
     * only closes it; a second, positive button that launches the intent is added only when both
     * intent and button are non-null.
     */
    private final void showAlertDialog(Context context, String titleText, String message, Intent intent, String button) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "Builder(context).create()");
        alertDialog.setTitle(titleText);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        // With cancel disabled, the back key and taps outside do not dismiss the dialog, so the
        // user must press a button.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        // -3 is AlertDialog's BUTTON_NEUTRAL slot; the caption is the platform's localized OK
        // string.
        alertDialog.setButton(-3, context.getString(android.R.string.ok), NoOpClickListener.instance);
        if (intent != null && button != null) {
            // -1 is BUTTON_POSITIVE, so the action button sits apart from the neutral OK.
            alertDialog.setButton(-1, button, new ContextIntentClickListener(context, intent));
        }
        try {
            alertDialog.show();
        } catch (Exception e) {
            // failures to show the dialog are ignored
        }

    }

    private static final void doNothingOnClick(DialogInterface dialog, int which) {
    }

    /**
     * Starts the prepared intent from the given context; the dialog and button index are passed
     * through but the result depends only on the intent.
     */
    private static final void startActivityFromDialog(Context context, Intent intent, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(context, "$context");
        context.startActivity(intent);
    }

    /**
     * Picks the message by testing the exception type against a fixed chain of checks where the
     * first match wins, so for an exception matching several checks the earlier branch decides the
     * text and any action button. Only the authorization (invalid token), outdated-client and
     * tampered branches set an intent and caption; every other branch shows the plain OK dialog.
     * eventLogger may be null and is consulted only in two login-error cases.
     */
    public final void showExceptionDialog(Context context, GalteviaException exception, FirebaseEventLogger eventLogger) {
        String message;
        Intent intent = null;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(exception, "exception");
        String buttonText = null;

        // For an authorization failure the token flag decides between a generic server message and
        // a clock-settings prompt.
        if (exception instanceof GalteviaServerAuthorizationException) {
            if (!((GalteviaServerAuthorizationException) exception).isInvalidTokenException()) {
                String string = context.getString(R.string.error_server_problem);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.error_server_problem)");
                // appendExceptionMessage never appends the detail for authorization exceptions, so
                // this branch always shows just the base server-problem text.
                message = this.appendExceptionMessage(exception, string);
            } else {
                String string2 = context.getString(R.string.error_serverauth_problem);
                Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.stri…error_serverauth_problem)");
                // The intent opens the system date settings; FLAG_ACTIVITY_NEW_TASK is needed
                // because the launch may come from a context that is not an activity.
                Intent addressingIntent2 = new Intent("android.settings.DATE_SETTINGS");
                addressingIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent = addressingIntent2;
                buttonText = context.getString(R.string.generic_settings);
                message = string2;
            }
        } else if (exception instanceof GalteviaClientOutdatedException) {
            String string3 = context.getString(R.string.error_client_too_old_problem);
            Intrinsics.checkNotNullExpressionValue(string3, "context.getString(R.stri…r_client_too_old_problem)");
            // The store-listing URL is built from this app's package name, e.g. package "x.y"
            // gives "...details?id=x.y"; setPackage limits resolution to that store app.
            Intent addressingIntent3 = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            addressingIntent3.setPackage("com.android.vending");
            intent = addressingIntent3;
            buttonText = "Play Store";
            message = string3;
        } else if (exception instanceof GalteviaUserUnknownException) {
            String string4 = context.getString(R.string.error_user_unknown);
            Intrinsics.checkNotNullExpressionValue(string4, "context.getString(R.string.error_user_unknown)");
            message = string4;
        } else if ((exception instanceof GalteviaHTTPException) && ((GalteviaHTTPException) exception).getHttpStatusCode() == 503) {
            String string5 = context.getString(R.string.generic_error_maintenance);
            Intrinsics.checkNotNullExpressionValue(string5, "context.getString(R.stri…eneric_error_maintenance)");
            message = string5;
        } else if (exception instanceof GalteviaServerProblemException) {
            String string6 = context.getString(R.string.error_server_problem);
            Intrinsics.checkNotNullExpressionValue(string6, "context.getString(R.string.error_server_problem)");
            message = this.appendExceptionMessage(exception, string6);
        } else if (exception instanceof GalteviaServiceUnavailableException) {
            String string7 = context.getString(R.string.generic_error_maintenance);
            Intrinsics.checkNotNullExpressionValue(string7, "context.getString(R.stri…eneric_error_maintenance)");
            // Unlike the 503 case above, this maintenance message does carry the exception's own
            // message when it has one.
            message = this.appendExceptionMessage(exception, string7);
        } else if (exception instanceof GalteviaNoJSONResponseException) {
            String string8 = context.getString(R.string.error_no_json_response_problem);
            Intrinsics.checkNotNullExpressionValue(string8, "context.getString(R.stri…no_json_response_problem)");
            message = this.appendExceptionMessage(exception, string8);
        } else if (exception instanceof GalteviaJSONParsingException) {
            String string9 = context.getString(R.string.error_json_problem);
            Intrinsics.checkNotNullExpressionValue(string9, "context.getString(R.string.error_json_problem)");
            message = this.appendExceptionMessage(exception, string9);
        } else if (exception instanceof GalteviaNoConnectionException) {
            String string10 = context.getString(R.string.error_no_connection);
            Intrinsics.checkNotNullExpressionValue(string10, "context.getString(R.string.error_no_connection)");
            message = string10;
        } else if (exception instanceof GalteviaTamperedException) {
            String string11 = context.getString(R.string.error_app_tampered);
            Intrinsics.checkNotNullExpressionValue(string11, "context.getString(R.string.error_app_tampered)");
            // Same store-listing button as the outdated-client branch, so the user is sent to
            // install the app from the store.
            Intent addressingIntent4 = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            addressingIntent4.setPackage("com.android.vending");
            intent = addressingIntent4;
            buttonText = "Play Store";
            message = string11;
        } else if (exception instanceof GalteviaUserNotAuthenticatedException) {
            String string12 = context.getString(R.string.error_userNotAuthenticated);
            Intrinsics.checkNotNullExpressionValue(string12, "context.getString(R.stri…ror_userNotAuthenticated)");
            message = string12;
        } else if (exception instanceof GalteviaWrongAssociatedUserException) {
            // The template is filled with the exception's email and provider id, in that order.
            String string13 = context.getString(R.string.error_login_message_wrong_account_template, new Object[]{((GalteviaWrongAssociatedUserException) exception).getEmail(), ((GalteviaWrongAssociatedUserException) exception).getProviderId()});
            Intrinsics.checkNotNullExpressionValue(string13, "context.getString(\n     ….providerId\n            )");
            message = string13;
        } else if (exception instanceof GalteviaLoginException) {
            // Logs the error type and the full sign-in method list at debug level before choosing
            // the text.
            Timber.Tree logger = Timber.asTree();
            String format = "Exception: %s, Sign In methods %s";
            Object[] objArr = {((GalteviaLoginException) exception).getErrorType(), ((GalteviaLoginException) exception).getSignInMethods().toString()};
            logger.d(format, objArr);
            // Each login error type maps to its own string; types without a case fall to the
            // generic login error.
            switch (((GalteviaLoginException) exception).getErrorType()) {
                case WRONG_CREDENTIALS:
                    // If the account has no password sign-in, the message names the first
                    // registered method instead. Example: methods [A, B] fill the template with A;
                    // an empty list also counts as lacking a password, firstOrNull yields null,
                    // and the template is filled with an empty string.
                    if (lacksPasswordSignIn(((GalteviaLoginException) exception).getSignInMethods())) {
                        String singInName = CollectionsKt.firstOrNull(((GalteviaLoginException) exception).getSignInMethods());
                        if (eventLogger != null) {
                            // The user id is set to a fixed marker only when a logger was
                            // supplied.
                            eventLogger.setUserId("login_error_3rd_party");
                        }
                        String string14 = context.getString(R.string.template_login_cancel_different_login_method);
                        Intrinsics.checkNotNullExpressionValue(string14, "context.getString(R.stri…l_different_login_method)");
                        StringCompanionObject stringFormatter = StringCompanionObject.INSTANCE;
                        if (singInName == null) {
                            singInName = "";
                        }
                        // Arrays.copyOf just turns the one-element argument list into the varargs
                        // array String.format expects.
                        message = String.format(string14, Arrays.copyOf(new Object[]{singInName}, 1));
                        Intrinsics.checkNotNullExpressionValue(message, "java.lang.String.format(format, *args)");
                    } else {
                        String string15 = context.getString(R.string.error_login_wrong_credentials);
                        Intrinsics.checkNotNullExpressionValue(string15, "context.getString(R.stri…_login_wrong_credentials)");
                        message = string15;
                    }
                    break;
                case GOOGLE_SIGN_IN_FAILED:
                    String string16 = context.getString(R.string.error_login_google_signin_failed);
                    Intrinsics.checkNotNullExpressionValue(string16, "context.getString(R.stri…gin_google_signin_failed)");
                    message = string16;
                    break;
                case APPLE_SIGN_IN_FAILED:
                    String string17 = context.getString(R.string.error_login_apple_signin_failed);
                    Intrinsics.checkNotNullExpressionValue(string17, "context.getString(R.stri…ogin_apple_signin_failed)");
                    message = string17;
                    break;
                case ACCOUNT_ALREADY_IN_USE: {
                        // Same password check as above, but here every method is listed. Example:
                        // [A, B] joins to "A, B" (no limit, so nothing is cut to "..."), and that
                        // string fills the %s of the fixed message.
                        if (lacksPasswordSignIn(((GalteviaLoginException) exception).getSignInMethods())) {
                            String str = CollectionsKt.joinToString(((GalteviaLoginException) exception).getSignInMethods(), ", ", "", "", -1, "...", null);
                            if (eventLogger != null) {
                                eventLogger.setUserId("login_error_3rd_party");
                            }
                            StringCompanionObject stringFormatter2 = StringCompanionObject.INSTANCE;
                            String out = String.format("Login canceled. You may re activate your user login by resetting your password or resume with Login method %s", Arrays.copyOf(new Object[]{str}, 1));
                            message = out;
                        } else {
                            String string18 = context.getString(R.string.error_login_account_already_in_use);
                            Intrinsics.checkNotNullExpressionValue(string18, "{\n                      …se)\n                    }");
                            message = string18;
                        }
                    }
                    break;
                case USER_UNKNOWN:
                    String string19 = context.getString(R.string.error_login_invalid_user);
                    Intrinsics.checkNotNullExpressionValue(string19, "context.getString(R.stri…error_login_invalid_user)");
                    message = string19;
                    break;
                // Any remaining error type, including ones added later to the enum, gets the
                // generic login message.
                default:
                    String string20 = context.getString(R.string.error_login_other_error);
                    Intrinsics.checkNotNullExpressionValue(string20, "context.getString(R.stri….error_login_other_error)");
                    message = string20;
                    break;
            }
        } else if (exception instanceof GalteviaCachingException) {
            // caching errors are not shown to the user
            context.getString(R.string.error_caching);
            return;
        } else {
            // This is the fallback for any GalteviaException type not matched above; the
            // exception's own message is appended.
            String string22 = context.getString(R.string.error_unexpected_error);
            Intrinsics.checkNotNullExpressionValue(string22, "context.getString(R.string.error_unexpected_error)");
            message = this.appendExceptionMessage(exception, string22);
        }
        // Every branch that reaches this point shares the same alert title.
        String string23 = context.getString(R.string.error_alert_title);
        Intrinsics.checkNotNullExpressionValue(string23, "context.getString(R.string.error_alert_title)");
        this.showAlertDialog(context, string23, message, intent, buttonText);
    }


    /**
     * Adds the exception's message after the base text with one space between. Example: base
     * "Server problem" and message "timeout" give "Server problem timeout". A null or empty
     * message, or any GalteviaServerAuthorizationException, returns the base text unchanged.
     */
    private final String appendExceptionMessage(GalteviaException exception, String message) {
        if (!(exception instanceof GalteviaServerAuthorizationException)) {
            String message2 = exception.getMessage();
            if (message2 != null) {
                return message2.length() > 0 ? message + " " + message2 : message;
            }
        }
        return message;
    }

    /**
     * True when the list lacks the value of the user-id/password login type; an empty list
     * therefore returns true.
     */
    private final boolean lacksPasswordSignIn(List<String> signInMethods) {
        return !signInMethods.contains(LoginType.USERID_PASSWORD.getValue());
    }

    /**
     * Shows a non-cancelable dialog in one of two layouts. With both positiveText and
     * positiveAction present it has a negative button that runs negativeAction (null allowed) and
     * a positive button that runs positiveAction; otherwise it has a single neutral button with
     * the negative caption that only closes the dialog. title, message and the negative caption
     * must be non-null.
     */
    public final void showConfirmDialog(Context context, String title, String message, String negativeButtonCaption, String positiveText, Action positiveAction, Action negativeAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(negativeButtonCaption, "negativeButtonCaption");
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "Builder(context).create()");
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        if (positiveText == null || positiveAction == null) {
            // In this single-button layout negativeAction is never invoked, even when it is
            // non-null.
            alertDialog.setButton(-3, negativeButtonCaption, NoOpNegativeClickListener.instance);
        } else {
            // -2 is BUTTON_NEGATIVE; its listener skips a null action, while the positive listener
            // is built only here, where positiveAction is known to be non-null.
            alertDialog.setButton(-2, negativeButtonCaption, new NegativeRunClickListener(negativeAction));
            alertDialog.setButton(-1, positiveText, new PositiveRunClickListener(positiveAction));
        }

        try {
            alertDialog.show();
        } catch (Exception e) {
            // failures to show the dialog are ignored
        }
    }

    /**
     * Shows a non-cancelable dialog with one neutral button; okButtonCallback may be null, in
     * which case pressing the button just closes the dialog, and any Exception from the callback
     * is logged.
     */
    public final void showInfoDialog(Context context, String title, String message, String buttonCaption, Action okButtonCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(buttonCaption, "buttonCaption");
        AlertDialog infoDialog = new AlertDialog.Builder(context).create();
        Intrinsics.checkNotNullExpressionValue(infoDialog, "Builder(context).create()");
        infoDialog.setTitle(title);
        infoDialog.setCancelable(false);
        infoDialog.setMessage(message);
        infoDialog.setButton(-3, buttonCaption, new NullableRunClickListener(okButtonCallback));

        try {
            infoDialog.show();
        } catch (Exception e) {
            // failures to show the dialog are ignored
        }
    }
}
