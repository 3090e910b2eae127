package login;

import app.kotlin.l_2;

import android.content.Intent;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.u_2;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaLoginException;
import com.galtevia.api.exception.GalteviaWrongAssociatedUserException;
import com.galtevia.data.Product;
import com.galtevia.data.UserInformation;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import resource.Resource;

import app.forecast.UserSession;

/**
 * Runs email, Google, account creation and password reset flows and reports each outcome on
 * loginState. Failures mostly send STOPWAITING just before ERROR so observers end waiting before
 * seeing the error.
 */
public final class LoginViewModel extends c0_2 {

    private final UserSession sessionService;
    private final u_2<Resource<LoginResult>> loginState;
    private final u8.a_2 disposables;
    /**
     * Decides how Google sign-ins are treated: a new user is only kept while a link is pending,
     * and an existing user is rejected while one is.
     */
    @Getter @Setter private boolean linkPending;

    public LoginViewModel(UserSession userSession) {
        l_2.e(userSession, "sessionService");

        this.sessionService = userSession;
        this.loginState = new u_2<>();
        this.disposables = new u8.a_2();
    }

    public final void handleGoogleSignInIntent(Intent data) {
        // With a null account no Firebase sign-in starts.
        this.loginState.o(Resource.Companion.waiting());
        Task<GoogleSignInAccount> task = GoogleSignIn.b(data);
        l_2.d(task, "getSignedInAccountFromIntent(data)");

        try {
            GoogleSignInAccount acct;
            if ((acct = task.n(ApiException.class)) != null) {
                this.firebaseAuthWithGoogle(acct);
            }
        } catch (ApiException e) {
            // Reported as GOOGLE_SIGN_IN_FAILED with no email, unlike later Firebase failures,
            // which become OTHER_ERROR.
            this.loginState.o(Resource.Companion.stopWaiting());
            this.loginState
                    .o(Resource.Companion.error(
                            new GalteviaLoginException(
                                    GalteviaLoginException.ErrorType.GOOGLE_SIGN_IN_FAILED,
                                    null,
                                    LoginType.GOOGLE,
                                    task.l()
                            )));
            db.a_2.a.c(e, "Google sign in failed");
        }

    }

    private final void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        db.a_2.a.a("firebaseAuthWithGoogle: %s", acct.Y0());
        com.google.firebase.auth.FirebaseAuth firebaseAuth = com.google.firebase.auth.FirebaseAuth
                .getInstance();
        l_2.d(firebaseAuth, "getInstance()");
        com.google.firebase.auth.AuthCredential credential = com.google.firebase.auth.a_2.a(
                acct.Z0(),
                null
        );
        l_2.d(credential, "getCredential(acct.idToken, null)");
        com.google.android.gms.tasks.Task authResultTask = firebaseAuth.l(credential);
        authResultTask.b(new GoogleSignInListener(this, acct));
    }

    static void onGoogleSignInComplete(
            LoginViewModel viewModel, GoogleSignInAccount acct, com.google.android.gms.tasks.Task task
    ) {
        l_2.e(viewModel, "this$0");
        l_2.e(acct, "$acct");
        l_2.e(task, "task");
        if (task.q()) {
            AuthResult authResult = (AuthResult) task.m();
            AdditionalUserInfo userInfo = authResult == null ? null : authResult.S0();
            db.a_2.a.d("isNewUser: %s", userInfo == null ? null : userInfo.v0());
            db.a_2.a.a("signInWithCredential:success");
            // A new Firebase user while no link is pending has the current account deleted again
            // and is reported as USER_UNKNOWN, so this path doesn't leave a new account behind.
            if (userInfo != null && userInfo.v0() && !viewModel.isLinkPending()) {
                // a new user without a pending link: remove the just created account again
                viewModel.deleteCurrentAccount();
                viewModel.getLoginState().o(Resource.Companion.stopWaiting());
                GalteviaLoginException exception = new GalteviaLoginException(
                        GalteviaLoginException.ErrorType.USER_UNKNOWN, null, LoginType.GOOGLE, null
                );
                FirebaseUser user = authResult.i0();
                viewModel.getLoginState().o(
                        Resource.Companion.errorWithData(
                                exception,
                                new LoginResult(user == null ? null : user.W0(), LoginType.GOOGLE, null, null)
                        )
                );
            } else if (userInfo != null && !userInfo.v0() && viewModel.isLinkPending()) {
                viewModel.getLoginState().o(Resource.Companion.stopWaiting());
                GalteviaLoginException exception = new GalteviaLoginException(
                        GalteviaLoginException.ErrorType.ACCOUNT_ALREADY_IN_USE, null, LoginType.GOOGLE, null
                );
                FirebaseUser user = authResult.i0();
                viewModel.getLoginState().o(
                        Resource.Companion.errorWithData(
                                exception,
                                new LoginResult(user == null ? null : user.W0(), LoginType.GOOGLE, null, null)
                        )
                );
            } else {
                // Everything else, including a missing userInfo, loads the session for the
                // account's V0() value.
                viewModel.loadSession(acct.V0(), LoginType.GOOGLE);
            }
        } else {
            db.a_2.a.f(task.l(), "signInWithCredential:failure");
            viewModel.getLoginState().o(Resource.Companion.stopWaiting());
            viewModel.getLoginState().o(Resource.Companion.error(
                    new GalteviaLoginException(
                            GalteviaLoginException.ErrorType.OTHER_ERROR,
                            null,
                            LoginType.GOOGLE,
                            task.l()
                    )
            ));
        }
    }

    /**
     * A null user only ends waiting; no error is published.
     */
    public final void onUserAuthenticated(FirebaseUser user, LoginType loginType) {
        l_2.e(loginType, "loginType");
        if (user != null) {
            loginState.o(Resource.Companion.waiting());
            this.loadSession(user.W0(), loginType);
        } else {
            loginState.o(Resource.Companion.stopWaiting());
        }
    }

    public final u_2<Resource<LoginResult>> getLoginState() {
        return this.loginState;
    }

    @Override
    protected void d() {
        super.d();
        this.disposables.d();
    }

    /**
     * No WAITING is published here, and onCreateAccountComplete publishes no STOPWAITING either.
     */
    public final void createAccount(String email, String password, final LoginPreferences loginState) {
        l_2.e(email, "email");
        l_2.e(password, "password");
        l_2.e(loginState, "loginState");

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        l_2.d(firebaseAuth, "getInstance()");
        com.google.android.gms.tasks.Task task = firebaseAuth.a(email, password);
        l_2.d(
                task,
                "firebaseAuth.createUserW\u2026Password(email, password)"
        );
        task.b(new CreateAccountListener(this, loginState, email));
    }

    public final void signInWithEmail(String email, String password) {
        l_2.e(email, "email");
        l_2.e(password, "password");
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        l_2.d(firebaseAuth, "getInstance()");
        com.google.android.gms.tasks.Task task = firebaseAuth.m(email, password);
        l_2.d(task, "firebaseAuth.signInWithE\u2026Password(email, password)");
        this.loginState.o(Resource.Companion.waiting());
        task.b(new EmailSignInListener(this, email));
    }

    /**
     * Without a current user nothing is deleted; the deletion's outcome is only logged.
     */
    public final void deleteCurrentAccount() {
        FirebaseUser user = FirebaseAuth.getInstance().e();
        if (user != null) {
            user.U0().b(DeleteAccountListener.INSTANCE);
        }
    }

    public final void sendPasswordReset(String email) {
        l_2.e(email, "email");
        loginState.o(Resource.Companion.waiting());
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        l_2.d(firebaseAuth, "getInstance()");
        firebaseAuth.p();
        com.google.android.gms.tasks.Task task = firebaseAuth.i(email);
        l_2.d(task, "firebaseAuth.sendPasswordResetEmail(email)");
        task.b(new PasswordResetListener(this, email));
    }

    static void onEmailSignInComplete(
            LoginViewModel viewModel, String email, com.google.android.gms.tasks.Task task
    ) {
        l_2.e(viewModel, "this$0");
        l_2.e(email, "$email");
        l_2.e(task, "task");
        if (task.q()) {
            db.a_2.a.a(
                    "signInWithEmailAndPassword:success"
            );
            viewModel.loadSession(email, LoginType.USERID_PASSWORD);
        } else {
            // STOPWAITING goes out now; the error follows later, once the sign-in methods lookup
            // returns.
            viewModel.getLoginState().o(Resource.Companion.stopWaiting());
            viewModel.handleAuthError(task.l(), email, LoginType.USERID_PASSWORD);
        }
    }

    /**
     * With a null email no lookup starts and no error is published.
     */
    private void fetchSignInMethods(final GalteviaLoginException galteviaLoginException) {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        l_2.d(firebaseAuth, "getInstance()");
        String email = galteviaLoginException.getEMail();
        if (email != null) {
            com.google.android.gms.tasks.Task task2 = firebaseAuth.b(email);
            task2.b(
                    new FetchSignInMethodsListener(galteviaLoginException, this)
            );
        }
    }

    static void onFetchSignInMethodsComplete(
            final GalteviaLoginException galteviaLoginException,
            final LoginViewModel viewModel,
            com.google.android.gms.tasks.Task task
    ) {
        l_2.e(galteviaLoginException, "$galteviaLoginException");
        l_2.e(viewModel, "this$0");
        l_2.e(task, "task");
        // The methods list is cleared before filling so a reused exception doesn't collect
        // duplicates; a failed lookup leaves it untouched.
        if (task.q()) {
            galteviaLoginException.getSignInMethods().clear();
            final x3.h_2 sm = (x3.h_2)task.m();
            List<String> signInList;
            if (sm != null && (signInList = sm.a()) != null) {
                galteviaLoginException.getSignInMethods().addAll(signInList);
            }
        }
        // Published whether or not the lookup succeeded, so a failed lookup still reports the
        // original error.
        viewModel.getLoginState().o(
                Resource.Companion.errorWithData(
                        galteviaLoginException,
                        new LoginResult(
                                galteviaLoginException.getEMail(),
                                galteviaLoginException.getLoginType(),
                                null,
                                null
                        )
                )
        );
    }

    /**
     * Every error goes through fetchSignInMethods so it carries the methods known for the email.
     * FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException, so its
     * check must come first or weak passwords would be reported as WRONG_CREDENTIALS.
     */
    private void handleAuthError(Exception exception, String email, LoginType loginType) {
        if (exception instanceof FirebaseAuthUserCollisionException) {
                fetchSignInMethods(new GalteviaLoginException(
                        GalteviaLoginException.ErrorType.ACCOUNT_ALREADY_IN_USE, email, loginType, exception
                ));
        } else if (exception instanceof FirebaseAuthWeakPasswordException) {
                fetchSignInMethods(new GalteviaLoginException(
                        GalteviaLoginException.ErrorType.PASSWORD_TOO_SHORT, email, loginType, exception
                ));
        } else if (exception instanceof FirebaseAuthInvalidUserException) {
                fetchSignInMethods(new GalteviaLoginException(
                        GalteviaLoginException.ErrorType.USER_UNKNOWN, email, loginType, exception
                ));
        } else if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                fetchSignInMethods(new GalteviaLoginException(
                        GalteviaLoginException.ErrorType.WRONG_CREDENTIALS, email, loginType, exception
                ));
        } else {
                fetchSignInMethods(new GalteviaLoginException(
                        GalteviaLoginException.ErrorType.OTHER_ERROR, email, loginType, exception
                ));
        }

    }

    /**
     * Only a successful deletion is logged.
     */
    static void onAccountDeleted(com.google.android.gms.tasks.Task task) {
        l_2.e(task, "task");
        if (task.q()) {
            db.a_2.a.a("User account deleted.");
        }
    }

    static void onCreateAccountComplete(
            final LoginViewModel viewModel,
            final LoginPreferences loginState,
            String email,
            com.google.android.gms.tasks.Task task
    ) {
        l_2.e(viewModel, "this$0");
        l_2.e(loginState, "$loginState");
        l_2.e(email, "$email");
        l_2.e(task, "task");
        if (task.q()) {
            db.a_2.a.a("createUserWithEmail:success");
            // reloadUser isn't awaited; recording the verification time runs alongside the session
            // load.
            viewModel.reloadUser(loginState);
            viewModel.loadSession(email, LoginType.USERID_PASSWORD);
        } else {
            viewModel.handleAuthError(task.l(), email, LoginType.USERID_PASSWORD);
        }
    }

    /**
     * The email and loginType given here are what the result and error handlers report, whatever
     * session comes back.
     */
    private void loadSession(String email, final LoginType loginType) {
        disposables.d();
        disposables.c(sessionService.observeLoginResult()
                        .u(l9.a_2.c())
                        .n(s8.b_2.c())
                        .s(new LoginResultConsumer(this, loginType, email),
                                new LoginErrorConsumer(this, loginType)
                        )
        );
    }

    static void handleLoginResult(
            LoginViewModel viewModel,
            LoginType loginType,
            String email,
            UserSession.LoginOutcome result
    ) {
        l_2.e(viewModel, "this$0");
        l_2.e(loginType, "$loginType");
        UserSession.LoginResultType loginResultType = result.getLoginResultType();
        GalteviaException exception = result.getException();
        UserInformation previousOwner = result.getPreviousOwner();
        Product product = result.getProduct();
        // STOPWAITING is published for every outcome, before success or error.
        viewModel.getLoginState().o(Resource.Companion.stopWaiting());
        if (loginResultType == UserSession.LoginResultType.SUCCESS) {
            // Success carries the outcome's previous owner and product for the caller.
            viewModel.getLoginState().o(
                    Resource.Companion.success(
                            new LoginResult(email, loginType, previousOwner, product)
                    )
            );
        } else {
            FirebaseAuth.getInstance().n();
            // WRONG_ASSOCIATED_USER is passed through unchanged only if its exception has the
            // matching type; everything else, including a null exception, is wrapped as
            // OTHER_ERROR.
            if ((loginResultType == UserSession.LoginResultType.WRONG_ASSOCIATED_USER) &&
                    (exception instanceof GalteviaWrongAssociatedUserException)) {

                viewModel.getLoginState().o(Resource.Companion.error(exception));
            } else {
                viewModel.getLoginState().o(
                        Resource.Companion.error(
                                new GalteviaLoginException(
                                        GalteviaLoginException.ErrorType.OTHER_ERROR,
                                        null,
                                        loginType,
                                        exception
                                )
                        )
                );
            }
        }
    }

    /**
     * Stream failures are logged and reported as OTHER_ERROR with no email, whatever the
     * throwable's type.
     */
    static void onLoginError(LoginViewModel viewModel, LoginType loginType, Throwable throwable) {
        l_2.e(viewModel, "this$0");
        l_2.e(loginType, "$loginType");
        db.a_2.a.b(throwable);
        viewModel.getLoginState().o(Resource.Companion.stopWaiting());
        viewModel.getLoginState().o(Resource.Companion.error(
                new GalteviaLoginException(
                        GalteviaLoginException.ErrorType.OTHER_ERROR,
                        null,
                        loginType,
                        throwable
                )
        ));
    }

    /**
     * Nothing is recorded when there is no current user or g1() returns null.
     */
    private void reloadUser(final LoginPreferences loginState) {
        final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        l_2.d(firebaseAuth, "getInstance()");
        firebaseAuth.p();
        FirebaseUser user = firebaseAuth.e();
        if (user != null) {
            com.google.android.gms.tasks.Task task = user.g1();
            if (task != null) {
                task.b(new TokenRefreshListener(loginState, firebaseAuth));
            }
        }

    }

    /**
     * Records the time for the user current when the task finishes, not when it started; a null
     * W0() records nothing.
     */
    static void onTokenRefreshComplete(
            LoginPreferences loginState, FirebaseAuth firebaseAuth, com.google.android.gms.tasks.Task task
    ) {
        l_2.e(loginState, "$loginState");
        l_2.e(firebaseAuth, "$instance");
        l_2.e(task, "task");
        if (task.q()) {
            FirebaseUser user = firebaseAuth.e();
            loginState.recordVerification(user == null ? null : user.W0());
        }
    }

    static void onPasswordResetComplete(
            LoginViewModel viewModel, String email, com.google.android.gms.tasks.Task task
    ) {
        l_2.e(viewModel, "this$0");
        l_2.e(email, "$email");
        l_2.e(task, "task");
        // A successful reset is reported as SUCCESS with a null loginType, which tells it apart
        // from a login result.
        if (task.q()) {
            db.a_2.a.a("sendPasswordResetEmail:success");
            viewModel.getLoginState().o(Resource.Companion.success(
                    new LoginResult(email, null, null, null)
            ));
        } else {
            // Failures use the email-and-password error mapping, so a reset error carries
            // USERID_PASSWORD.
            viewModel.handleAuthError(task.l(), email, LoginType.USERID_PASSWORD);
        }
    }

    /**
     * Results from password reset and error paths leave loginType, userInformation or product
     * null.
     */
    @Getter
    public static final class LoginResult {
        private final String email;
        private final LoginType loginType;
        private final UserInformation userInformation;
        private final Product product;

        public LoginResult(String email,
                    LoginType loginType,
                    UserInformation userInformation,
                    Product product
        ) {
            this.email = email;
            this.loginType = loginType;
            this.userInformation = userInformation;
            this.product = product;
        }

    }

}
