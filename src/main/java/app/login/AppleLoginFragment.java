/*
 * Signs the user in with Apple through a Firebase OAuthProvider and writes each outcome into the
 * view model's login state LiveData. A click on an activated button logs any pending auth result,
 * sets the state to waiting and starts the provider's sign-in activity. Success and failure come
 * back through listener objects to the static handlers. On success the fragment publishes
 * stopWaiting and then one of three outcomes: for a new account when no link is pending, the
 * account is deleted and an unknown-user error is published. For an existing account while a link
 * is pending, an account-in-use error is published. Otherwise the user is authenticated. Failures
 * show an error dialog unless the user cancelled.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthWebException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;
import com.galtevia.R;
import com.galtevia.api.exception.GalteviaLoginException;

import app.dialog.DialogHelper;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import login.LoginType;
import login.LoginViewModel;
import resource.Resource;
import timber.log.Timber;

public final class AppleLoginFragment extends BaseLoginFragment {
    /**
     * Factory reached through Companion; newInstance returns a new fragment with no arguments.
     */
    public static final Factory Companion = new Factory((DefaultConstructorMarker) null);

    /**
     * Static entry points used by the listener classes; each forwards to a private static handler.
     */
    public static void onAppleButtonClick(AppleLoginFragment fragment, View view) {
        handleButtonClick(fragment, view);
    }

    public static void onSignInSuccess(AppleLoginFragment fragment, AuthResult authResult) {
        handleSignInSuccess(fragment, authResult);
    }

    public static void onSignInFailure(AppleLoginFragment fragment, Exception e) {
        handleSignInFailure(fragment, e);
    }

    public static void logSignInFailure(Exception e) {
        logPendingFailure(e);
    }

    public static void logSignInSuccess(AuthResult authResult) {
        logPendingResult(authResult);
    }
    
    private final void checkPendingSignIn(FirebaseAuth firebaseAuth) {
        Task pendingResultTask = firebaseAuth.getPendingAuthResult();
        if (pendingResultTask != null) {
            // A pending result is only logged, through the shared logger singletons, and doesn't
            // change login state.
            pendingResultTask.addOnSuccessListener(AppleSignInSuccessLogger.instance).addOnFailureListener(SignInFailureLogger.instance);
        } else {
            Timber.d("pending: null");
        }
    }
    
    private static final void logPendingResult(AuthResult authResult) {
        Intrinsics.checkNotNullParameter(authResult, "authResult");
        Timber.d("checkPending:onSuccess:" + authResult);
    }
    
    private static final void logPendingFailure(Exception e) {
        Intrinsics.checkNotNullParameter(e, "e");
        Timber.e(e);
    }
    
    private static final void handleButtonClick(AppleLoginFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Clicks on a view that isn't activated do nothing, so the activated state gates sign-in.
        if (view.isActivated()) {
            this$0.startAppleSignIn();
        }
    }
    
    private final void startAppleSignIn() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
        this.checkPendingSignIn(firebaseAuth);
        // Requests the email and name scopes from the apple.com provider.
        OAuthProvider oAuthProvider = OAuthProvider.newBuilder("apple.com", firebaseAuth).setScopes(CollectionsKt.listOf(new String[] { "email", "name" })).build();
        Intrinsics.checkNotNullExpressionValue(oAuthProvider, "newBuilder(\"apple.com\", \u2026                 .build()");
        // Waiting is set before the flow starts; both the success and the failure handler set
        // stopWaiting, so either path clears it.
        this.getLoginViewModel().getLoginState().setValue(Resource.Companion.waiting());
        firebaseAuth.startActivityForSignInWithProvider(this.requireActivity(), oAuthProvider).addOnSuccessListener(new AppleSignInSuccessListener(this)).addOnFailureListener(new AppleSignInFailureListener(this));
    }
    
    private static final void handleSignInSuccess(AppleLoginFragment this$0, AuthResult authResult) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(authResult, "authResult");
        Timber.Tree logger = Timber.asTree();
        String message = "activitySignIn:onSuccess:" + authResult.getUser();
        logger.d(message);
        AdditionalUserInfo loggedInfo = authResult.getAdditionalUserInfo();
        // Stays null when the result carries no additional user info, so the log then shows null.
        Object newUserFlag;
        if (loggedInfo == null) {
            newUserFlag = null;
        } else {
            newUserFlag = Boolean.valueOf(loggedInfo.isNewUser());
        }
        logger.d("isNewUser: %s", new Object[]{newUserFlag});
        FirebaseUser user = authResult.getUser();
        AdditionalUserInfo newUserInfo = authResult.getAdditionalUserInfo();
        // Missing additional info counts as not new; the second check below also fails for it, so
        // such a result ends in the authenticated branch.
        boolean isNewUser = false;
        if (newUserInfo != null && newUserInfo.isNewUser()) {
            isNewUser = true;
        }
        // A new account while no link is pending is deleted at once and reported as USER_UNKNOWN,
        // carrying the email when a user is present.
        if (isNewUser && !this$0.getLoginViewModel().isLinkPending()) {
            this$0.getLoginViewModel().deleteCurrentAccount();
            this$0.getLoginViewModel().getLoginState().setValue(Resource.Companion.stopWaiting());
            MutableLiveData loginState = this$0.getLoginViewModel().getLoginState();
            Resource.ResourceFactory factory = Resource.Companion;
            GalteviaLoginException exception = new GalteviaLoginException(GalteviaLoginException.ErrorType.USER_UNKNOWN, null, LoginType.APPLE, null);
            FirebaseUser signedInUser = authResult.getUser();
            LoginViewModel.LoginResult loginResult = new LoginViewModel.LoginResult(signedInUser == null ? null : signedInUser.getEmail(), LoginType.APPLE, null, null);
            loginState.setValue(factory.errorWithData(exception, loginResult));
        } else {
            AdditionalUserInfo existingUserInfo = authResult.getAdditionalUserInfo();
            boolean isExistingUser = false;
            if (existingUserInfo != null && !existingUserInfo.isNewUser()) {
                isExistingUser = true;
            }
            // An existing account while a link is pending is reported as ACCOUNT_ALREADY_IN_USE
            // rather than signed in.
            if (isExistingUser && this$0.getLoginViewModel().isLinkPending()) {
                this$0.getLoginViewModel().getLoginState().setValue(Resource.Companion.stopWaiting());
                FirebaseUser signedInUser = authResult.getUser();
                this$0.getLoginViewModel().getLoginState().setValue(Resource.Companion.errorWithData(new GalteviaLoginException(GalteviaLoginException.ErrorType.ACCOUNT_ALREADY_IN_USE, null, LoginType.APPLE, null), new LoginViewModel.LoginResult(signedInUser == null ? null : signedInUser.getEmail(), LoginType.APPLE, null, null)));
            } else {
                this$0.getLoginViewModel().getLoginState().setValue(Resource.Companion.stopWaiting());
                // The sign-up event is tracked before the view model receives the user captured
                // above.
                this$0.trackSignUpEvent();
                this$0.getLoginViewModel().onUserAuthenticated(user, LoginType.APPLE);
            }
        }
    }
    
    private static final void handleSignInFailure(AppleLoginFragment this$0, Exception e) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(e, "e");
        Timber.e(e, "Apple auth failure");
        this$0.getLoginViewModel().getLoginState().setValue(Resource.Companion.stopWaiting());
        boolean cancelled;
        // Cancellation is recognized only by this exact error code on a FirebaseAuthWebException;
        // any other failure shows the dialog.
        if (e instanceof FirebaseAuthWebException && Intrinsics.areEqual(((FirebaseAuthWebException) e).getErrorCode(), "ERROR_WEB_CONTEXT_CANCELED")) {
            cancelled = true;
        } else {
            cancelled = false;
        }
        // The user closed the sign-in page, nothing to report
        if (cancelled) {
            return;
        }
        DialogHelper dialogHelper = DialogHelper.instance;
        Context context = this$0.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        GalteviaLoginException exception = new GalteviaLoginException(GalteviaLoginException.ErrorType.APPLE_SIGN_IN_FAILED, null, LoginType.APPLE, e);
        // The dialog receives an APPLE_SIGN_IN_FAILED exception wrapping the original cause.
        DialogHelper.showExceptionDialogDefault(dialogHelper, context, exception, null, 4, null);
    }
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_login_apple_id, parent, false);
    }
    
    @Override
    public LoginType getLoginType() {
        return LoginType.APPLE;
    }
    
    @Override
    protected String getTrackingPageName() {
        String pageName;
        // A pending link selects the sign-up tracking name; otherwise the login name is used.
        if (this.getLoginViewModel().isLinkPending()) {
            pageName = "Signup/Apple";
        } else {
            pageName = "Login/Apple";
        }
        return pageName;
    }
    
    @Override
    public void updateLoginForm(boolean signUp, View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Button loginButton = (Button) view.findViewById(R.id.button_login_apple);
        int textId;
        // The button label follows signUp, and setupTosView then receives the same view, button
        // and flag.
        if (signUp) {
            textId = R.string.button_apple_account_sign_up;
        } else {
            textId = R.string.button_apple_account_sign_in;
        }
        loginButton.setText(this.getString(textId));
        Intrinsics.checkNotNullExpressionValue(loginButton, "loginButton");
        this.setupTosView(view, loginButton, signUp);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Button loginButton = (Button) view.findViewById(R.id.button_login_apple);
        // The form is set up in sign-up mode when a link is pending, before the click listener is
        // attached.
        this.updateLoginForm(this.getLoginViewModel().isLinkPending(), view);
        loginButton.setOnClickListener(new AppleLoginClickListener(this));
    }
    
    public static final class Factory {
        private Factory() {}

        /**
         * Delegates to the private constructor; the marker argument is ignored.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }
        
        public final AppleLoginFragment newInstance() {
            return new AppleLoginFragment();
        }
    }
}
