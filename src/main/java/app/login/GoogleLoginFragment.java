/*
 * Google sign-in screen. onCreate builds a GoogleSignInClient that requests an ID token for the
 * configured web client id and the email. A click on the activated button launches the Google
 * sign-in activity with request code 9001, and onActivityResult passes the returned intent to the
 * shared LoginViewModel. The terms row and button state come from BaseLoginFragment.setupTosView,
 * and the tracking page name follows isLinkPending.
 */
package app.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.galtevia.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import login.LoginType;

public final class GoogleLoginFragment extends BaseLoginFragment {
    private GoogleSignInClient googleSignInClient;
    public static final Factory factory;

    @Override
    public LoginType getLoginType() {
        return LoginType.GOOGLE;
    }

    @Override
    protected String getTrackingPageName() {
        String pageName;
        if (this.getLoginViewModel().isLinkPending()) {
            pageName = "Signup/Google.com";
        } else {
            pageName = "Login/Google.com";
        }

        return pageName;
    }

    /**
     * With no client yet nothing starts. The intent is taken first, then signOut clears the
     * client's signed-in account before the sign-in activity opens.
     */
    private final void startGoogleSignIn() {
        GoogleSignInClient client = this.googleSignInClient;
        if (client != null) {
            Intent signInIntent = client.getSignInIntent();
            client.signOut();
            this.startActivityForResult(signInIntent, 9001);
        }

    }

    private static final void handleGoogleButtonClick(GoogleLoginFragment fragment, View view) {
        // An inactive button, meaning the terms are not yet accepted, ignores the click.
        if (view.isActivated()) {
            fragment.startGoogleSignIn();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored. trackSignUpEvent runs for every result with
        // this code, whatever the resultCode, and the data intent is passed on as received.
        if (requestCode == 9001) {
            this.trackSignUpEvent();
            this.getLoginViewModel().handleGoogleSignInIntent(data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DEFAULT_SIGN_IN plus requestIdToken and requestEmail make the returned account carry an
        // ID token for the web client id and the user's email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(this.getString(R.string.default_web_client_id)).requestEmail().build();
        this.googleSignInClient = GoogleSignIn.getClient(this.requireContext(), gso);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_google, container, false);
    }

    @Override
    public void updateLoginForm(boolean showTos, View view) {
        Button loginButton = (Button) view.findViewById(R.id.button_login_google);
        this.setupTosView(view, loginButton, showTos);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button loginButton = (Button) view.findViewById(R.id.button_login_google);
        // isLinkPending is passed as showTos, so the terms row is shown only in the
        // account-creation flow.
        this.updateLoginForm(this.getLoginViewModel().isLinkPending(), view);
        GoogleSignInClickListener clickListener = new GoogleSignInClickListener(this);
        loginButton.setOnClickListener(clickListener);
    }

    public static void onGoogleButtonClick(GoogleLoginFragment fragment, View view) {
        handleGoogleButtonClick(fragment, view);
    }

    static {
        // Other code gets new fragments through this static Factory; each create call returns a
        // fresh instance.
        Factory instance = new Factory((DefaultConstructorMarker) null);
        factory = instance;
    }

    public static final class Factory {
        public final GoogleLoginFragment create() {
            return new GoogleLoginFragment();
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
