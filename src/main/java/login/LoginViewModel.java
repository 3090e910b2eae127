/*
 * Runs the app's Firebase login flows (Google sign-in, email/password sign-in and account
 * creation, and password reset) and reports each outcome through one LiveData of Resource values.
 * Every Firebase call finishes in a small listener class that forwards to a static handler here.
 * Successful authentication then calls loadSession, which subscribes to the session service and
 * turns its login result into SUCCESS or ERROR. Auth failures are mapped to login exceptions and
 * enriched with the email's known sign-in methods before being posted. The linkPending flag
 * changes how a Google sign-in of a new or existing user is treated.
 */
package login;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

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
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaLoginException;
import com.galtevia.api.exception.GalteviaWrongAssociatedUserException;
import com.galtevia.data.Product;
import com.galtevia.data.UserInformation;

import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import timber.log.Timber;

import resource.Resource;

import app.forecast.UserSession;
import app.scheduling.AndroidSchedulers;
import schedulers.Schedulers;

public final class LoginViewModel extends ViewModel {

    private final UserSession sessionService;
    /**
     * Single outward channel: observers read WAITING, STOPWAITING, SUCCESS and ERROR values from
     * it. Every handler here writes it with setValue, so each must run on the main thread.
     */
    private final MutableLiveData<Resource<LoginResult>> loginState;
    /**
     * Holds the session subscription; loadSession clears it before adding, so at most one
     * subscription is live at a time.
     */
    private final CompositeDisposable disposables;
    /**
     * Only changed through setLinkPending. When true, a Google sign-in of a new user proceeds to
     * the session, while an existing user is rejected.
     */
    private boolean linkPending;

    public final boolean isLinkPending() {
        return this.linkPending;
    }

    public final void setLinkPending(boolean linkPending) {
        this.linkPending = linkPending;
    }

    public LoginViewModel(UserSession userSession) {
        Intrinsics.checkNotNullParameter(userSession, "sessionService");

        this.sessionService = userSession;
        this.loginState = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();
    }

    /**
     * Expects the result Intent of the Google sign-in activity; getResult(ApiException.class)
     * rethrows a failed sign-in as ApiException, handled below. A null account posts nothing after
     * WAITING.
     */
    public final void handleGoogleSignInIntent(Intent data) {
        this.loginState.setValue(Resource.Companion.waiting());
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        Intrinsics.checkNotNullExpressionValue(task, "getSignedInAccountFromIntent(data)");

        try {
            GoogleSignInAccount acct;
            if ((acct = task.getResult(ApiException.class)) != null) {
                this.firebaseAuthWithGoogle(acct);
            }
        } catch (ApiException e) {
            // STOPWAITING goes first so observers leave the waiting state before seeing the error.
            // The error keeps the task's exception as its cause and carries no email.
            this.loginState.setValue(Resource.Companion.stopWaiting());
            this.loginState
                    .setValue(Resource.Companion.error(
                            new GalteviaLoginException(
                                    GalteviaLoginException.ErrorType.GOOGLE_SIGN_IN_FAILED,
                                    null,
                                    LoginType.GOOGLE,
                                    task.getException()
                            )));
            Timber.e(e, "Google sign in failed");
        }

    }

    /**
     * Exchanges the Google ID token for a Firebase credential, passing no access token, and signs
     * in with it. The result continues in onGoogleSignInComplete via GoogleSignInListener.
     */
    private final void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Timber.d("firebaseAuthWithGoogle: %s", acct.getId());
        com.google.firebase.auth.FirebaseAuth firebaseAuth = com.google.firebase.auth.FirebaseAuth
                .getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
        com.google.firebase.auth.AuthCredential credential = GoogleAuthProvider.getCredential(
                acct.getIdToken(),
                null
        );
        Intrinsics.checkNotNullExpressionValue(credential, "getCredential(acct.idToken, null)");
        com.google.android.gms.tasks.Task authResultTask = firebaseAuth.signInWithCredential(credential);
        authResultTask.addOnCompleteListener(new GoogleSignInListener(this, acct));
    }

    /**
     * Decides from isNewUser and linkPending. A new user without a pending link deletes the
     * just-created Firebase account and reports USER_UNKNOWN. An existing user with a pending link
     * reports ACCOUNT_ALREADY_IN_USE. Every other case, including missing user info, loads the
     * session. Example: isNewUser true with linkPending true falls through to loadSession.
     */
    static void onGoogleSignInComplete(
            LoginViewModel viewModel, GoogleSignInAccount acct, com.google.android.gms.tasks.Task task
    ) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(acct, "$acct");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            AuthResult authResult = (AuthResult) task.getResult();
            // AuthResult or its extra info may be null; null info skips both rejection branches
            // below.
            AdditionalUserInfo userInfo = authResult == null ? null : authResult.getAdditionalUserInfo();
            Timber.i("isNewUser: %s", userInfo == null ? null : userInfo.isNewUser());
            Timber.d("signInWithCredential:success");
            if (userInfo != null && userInfo.isNewUser() && !viewModel.isLinkPending()) {
                // a new user without a pending link: remove the just created account again
                viewModel.deleteCurrentAccount();
                viewModel.getLoginState().setValue(Resource.Companion.stopWaiting());
                GalteviaLoginException exception = new GalteviaLoginException(
                        GalteviaLoginException.ErrorType.USER_UNKNOWN, null, LoginType.GOOGLE, null
                );
                FirebaseUser user = authResult.getUser();
                // Posted with data so observers get the Firebase user's email alongside
                // USER_UNKNOWN; that email may be null.
                viewModel.getLoginState().setValue(
                        Resource.Companion.errorWithData(
                                exception,
                                new LoginResult(user == null ? null : user.getEmail(), LoginType.GOOGLE, null, null)
                        )
                );
            } else if (userInfo != null && !userInfo.isNewUser() && viewModel.isLinkPending()) {
                viewModel.getLoginState().setValue(Resource.Companion.stopWaiting());
                GalteviaLoginException exception = new GalteviaLoginException(
                        GalteviaLoginException.ErrorType.ACCOUNT_ALREADY_IN_USE, null, LoginType.GOOGLE, null
                );
                FirebaseUser user = authResult.getUser();
                viewModel.getLoginState().setValue(
                        Resource.Companion.errorWithData(
                                exception,
                                new LoginResult(user == null ? null : user.getEmail(), LoginType.GOOGLE, null, null)
                        )
                );
            } else {
                // The email comes from the Google account, not from the Firebase user.
                viewModel.loadSession(acct.getEmail(), LoginType.GOOGLE);
            }
        } else {
            // Any credential failure becomes OTHER_ERROR; Firebase exception subtypes are not
            // mapped through handleAuthError here.
            Timber.w(task.getException(), "signInWithCredential:failure");
            viewModel.getLoginState().setValue(Resource.Companion.stopWaiting());
            viewModel.getLoginState().setValue(Resource.Companion.error(
                    new GalteviaLoginException(
                            GalteviaLoginException.ErrorType.OTHER_ERROR,
                            null,
                            LoginType.GOOGLE,
                            task.getException()
                    )
            ));
        }
    }

    /**
     * Entry for a user who is already authenticated; a null user only posts STOPWAITING, ending
     * any wait without a result.
     */
    public final void onUserAuthenticated(FirebaseUser user, LoginType loginType) {
        Intrinsics.checkNotNullParameter(loginType, "loginType");
        if (user != null) {
            loginState.setValue(Resource.Companion.waiting());
            this.loadSession(user.getEmail(), loginType);
        } else {
            loginState.setValue(Resource.Companion.stopWaiting());
        }
    }

    public final MutableLiveData<Resource<LoginResult>> getLoginState() {
        return this.loginState;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.clear();
    }

    /**
     * On success Firebase creates and signs in the user; the listener then sends a verification
     * mail and loads the session. No WAITING is posted here, and the preferences object is only
     * used to record the verification time.
     */
    public final void createAccount(String email, String password, final LoginPreferences loginState) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(loginState, "loginState");

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
        com.google.android.gms.tasks.Task task = firebaseAuth.createUserWithEmailAndPassword(email, password);
        Intrinsics.checkNotNullExpressionValue(
                task,
                "firebaseAuth.createUserW\u2026Password(email, password)"
        );
        task.addOnCompleteListener(new CreateAccountListener(this, loginState, email));
    }

    public final void signInWithEmail(String email, String password) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
        com.google.android.gms.tasks.Task task = firebaseAuth.signInWithEmailAndPassword(email, password);
        Intrinsics.checkNotNullExpressionValue(task, "firebaseAuth.signInWithE\u2026Password(email, password)");
        // WAITING is set after starting the task but before the listener is attached. Completion
        // listeners run on the main thread, so it precedes the result.
        this.loginState.setValue(Resource.Companion.waiting());
        task.addOnCompleteListener(new EmailSignInListener(this, email));
    }

    public final void deleteCurrentAccount() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // No-op when nobody is signed in; the shared listener only logs a successful deletion.
            user.delete().addOnCompleteListener(DeleteAccountListener.INSTANCE);
        }
    }

    public final void sendPasswordReset(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        loginState.setValue(Resource.Companion.waiting());
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
        // Makes Firebase send the reset mail in the app's current language.
        firebaseAuth.useAppLanguage();
        com.google.android.gms.tasks.Task task = firebaseAuth.sendPasswordResetEmail(email);
        Intrinsics.checkNotNullExpressionValue(task, "firebaseAuth.sendPasswordResetEmail(email)");
        task.addOnCompleteListener(new PasswordResetListener(this, email));
    }

    /**
     * Success loads the session under the typed email; failure ends the wait and routes the
     * exception through handleAuthError.
     */
    static void onEmailSignInComplete(
            LoginViewModel viewModel, String email, com.google.android.gms.tasks.Task task
    ) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            Timber.d(
                    "signInWithEmailAndPassword:success"
            );
            viewModel.loadSession(email, LoginType.USERID_PASSWORD);
        } else {
            viewModel.getLoginState().setValue(Resource.Companion.stopWaiting());
            viewModel.handleAuthError(task.getException(), email, LoginType.USERID_PASSWORD);
        }
    }

    /**
     * Looks up the sign-in methods registered for the exception's email, then posts the exception
     * as an error. With a null email nothing is posted at all.
     */
    private void fetchSignInMethods(final GalteviaLoginException galteviaLoginException) {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
        String email = galteviaLoginException.getEMail();
        if (email != null) {
            com.google.android.gms.tasks.Task task2 = firebaseAuth.fetchSignInMethodsForEmail(email);
            task2.addOnCompleteListener(
                    new FetchSignInMethodsListener(galteviaLoginException, this)
            );
        }
    }

    /**
     * Runs after the lookup whether it succeeded or not. On success the exception's method list is
     * replaced by the returned one; on failure it is left as it was. Either way the exception is
     * posted as ERROR with a LoginResult holding its email and type.
     */
    static void onFetchSignInMethodsComplete(
            final GalteviaLoginException galteviaLoginException,
            final LoginViewModel viewModel,
            com.google.android.gms.tasks.Task task
    ) {
        Intrinsics.checkNotNullParameter(galteviaLoginException, "$galteviaLoginException");
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            galteviaLoginException.getSignInMethods().clear();
            final SignInMethodQueryResult sm = (SignInMethodQueryResult)task.getResult();
            List<String> signInList;
            if (sm != null && (signInList = sm.getSignInMethods()) != null) {
                galteviaLoginException.getSignInMethods().addAll(signInList);
            }
        }
        viewModel.getLoginState().setValue(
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
     * Maps Firebase auth failures to login error types, and every branch continues through
     * fetchSignInMethods. The weak-password check must precede the invalid-credentials check
     * because FirebaseAuthWeakPasswordException is a subclass of
     * FirebaseAuthInvalidCredentialsException. Swapping them would report a short password as
     * WRONG_CREDENTIALS.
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
     * Failures are ignored; only success is logged.
     */
    static void onAccountDeleted(com.google.android.gms.tasks.Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            Timber.d("User account deleted.");
        }
    }

    /**
     * Success sends a verification mail and then loads the session as a password login. Failure
     * goes to handleAuthError without a STOPWAITING, since createAccount posted no WAITING.
     */
    static void onCreateAccountComplete(
            final LoginViewModel viewModel,
            final LoginPreferences loginState,
            String email,
            com.google.android.gms.tasks.Task task
    ) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(loginState, "$loginState");
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            Timber.d("createUserWithEmail:success");
            viewModel.reloadUser(loginState);
            viewModel.loadSession(email, LoginType.USERID_PASSWORD);
        } else {
            viewModel.handleAuthError(task.getException(), email, LoginType.USERID_PASSWORD);
        }
    }

    /**
     * Clears the previous subscription, then subscribes to the session's login results on the io
     * scheduler and receives them on the main thread, which setValue needs. The email and login
     * type are captured in the consumers and reappear in the posted LoginResult.
     */
    private void loadSession(String email, final LoginType loginType) {
        disposables.clear();
        disposables.add(sessionService.observeLoginResult()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoginResultConsumer(this, loginType, email),
                                new LoginErrorConsumer(this, loginType)
                        )
        );
    }

    /**
     * Posts STOPWAITING, then either SUCCESS with the previous owner and product or an error. Any
     * non-success result signs the user out of Firebase, so a rejected login does not stay signed
     * in.
     */
    static void handleLoginResult(
            LoginViewModel viewModel,
            LoginType loginType,
            String email,
            UserSession.LoginResult result
    ) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(loginType, "$loginType");
        UserSession.LoginResultType loginResultType = result.getLoginResultType();
        GalteviaException exception = result.getException();
        UserInformation previousOwner = result.getPreviousOwner();
        Product product = result.getProduct();
        viewModel.getLoginState().setValue(Resource.Companion.stopWaiting());
        if (loginResultType == UserSession.LoginResultType.SUCCESS) {
            viewModel.getLoginState().setValue(
                    Resource.Companion.success(
                            new LoginResult(email, loginType, previousOwner, product)
                    )
            );
        } else {
            FirebaseAuth.getInstance().signOut();
            // A wrong-associated-user result is passed through unchanged only when its exception
            // has the matching type. Any other failure, including that result type with another
            // exception, becomes OTHER_ERROR wrapping the original exception.
            if ((loginResultType == UserSession.LoginResultType.WRONG_ASSOCIATED_USER) &&
                    (exception instanceof GalteviaWrongAssociatedUserException)) {

                viewModel.getLoginState().setValue(Resource.Companion.error(exception));
            } else {
                viewModel.getLoginState().setValue(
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
     * Any error from the session stream is logged and posted as OTHER_ERROR. RxJava ends the
     * subscription after an error, so a new loadSession is needed for further results.
     */
    static void onLoginError(LoginViewModel viewModel, LoginType loginType, Throwable throwable) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(loginType, "$loginType");
        Timber.e(throwable);
        viewModel.getLoginState().setValue(Resource.Companion.stopWaiting());
        viewModel.getLoginState().setValue(Resource.Companion.error(
                new GalteviaLoginException(
                        GalteviaLoginException.ErrorType.OTHER_ERROR,
                        null,
                        loginType,
                        throwable
                )
        ));
    }

    /**
     * Sends a verification mail to the current user in the app's language; when the send succeeds,
     * the listener stores the current time for that user's email. Without a current user nothing
     * happens.
     */
    private void reloadUser(final LoginPreferences loginState) {
        final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
        firebaseAuth.useAppLanguage();
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
            com.google.android.gms.tasks.Task task = user.sendEmailVerification();
            if (task != null) {
                task.addOnCompleteListener(new TokenRefreshListener(loginState, firebaseAuth));
            }
        }

    }

    /**
     * The email is read again from the auth instance at completion; a null user or email leaves
     * the preferences untouched.
     */
    static void onTokenRefreshComplete(
            LoginPreferences loginState, FirebaseAuth firebaseAuth, com.google.android.gms.tasks.Task task
    ) {
        Intrinsics.checkNotNullParameter(loginState, "$loginState");
        Intrinsics.checkNotNullParameter(firebaseAuth, "$instance");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            loginState.recordVerification(user == null ? null : user.getEmail());
        }
    }

    /**
     * Success posts SUCCESS whose LoginResult holds only the email, with a null login type.
     * Failure is mapped like a password sign-in error, including the sign-in method lookup.
     */
    static void onPasswordResetComplete(
            LoginViewModel viewModel, String email, com.google.android.gms.tasks.Task task
    ) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            Timber.d("sendPasswordResetEmail:success");
            viewModel.getLoginState().setValue(Resource.Companion.success(
                    new LoginResult(email, null, null, null)
            ));
        } else {
            viewModel.handleAuthError(task.getException(), email, LoginType.USERID_PASSWORD);
        }
    }

    /**
     * Immutable outcome carried as Resource data; which fields are set depends on the path.
     * Session success fills all four, Google rejections and auth errors fill email and type, and
     * password reset fills only email.
     */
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

        public String getEmail() {
            return this.email;
        }

        public LoginType getLoginType() {
            return this.loginType;
        }

        public UserInformation getUserInformation() {
            return this.userInformation;
        }

        public Product getProduct() {
            return this.product;
        }

    }

}
