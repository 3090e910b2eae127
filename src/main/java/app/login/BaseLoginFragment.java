/*
 * Shared base for the login screens. On creation it injects its preferences and view-model
 * factory, then gets a LoginViewModel scoped to the host activity, so every login fragment of that
 * activity shares one instance. Subclasses supply the login type, the tracking page name and
 * updateLoginForm, which usually ends by calling setupTosView to show or hide the terms-of-service
 * row and set the login button's activated state. Screen views are reported to analytics on
 * resume, on hidden-state changes and on refreshLoginView, but only while the fragment is both
 * visible and resumed.
 */
package app.login;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galtevia.R;

import app.activity.BaseFragment;
import app.di2.AppInjector;
import login.LoginPreferences;
import login.LoginType;
import login.LoginViewModel;
import login.LoginViewModelFactory;

public abstract class BaseLoginFragment extends BaseFragment {

    public LoginViewModel loginViewModel;
    public LoginViewModelFactory loginViewModelFactory;
    /**
     * Written only through LoginFragmentSetters in this code and read through getLoginState.
     */
    public LoginPreferences loginState;

    /**
     * Requiring both visible and resumed means a hidden or paused fragment reports nothing, so
     * repeated calls from the lifecycle callbacks send at most the screens actually on display.
     */
    private final void trackScreenView() {
        if (isVisible() && isResumed()) {
            String pageName = getTrackingPageName();
            getAnalyticsService().shareSpot(getActivity(), pageName, null);
        }
    }

    /**
     * Mirrors the checkbox state onto the button's activated flag, which the subclasses' click
     * handlers check before doing anything.
     */
    private static final void setButtonActivated(Button loginButton, CompoundButton compoundButton, boolean checked) {
        loginButton.setActivated(checked);
    }

    public static void onTosCheckedChanged(Button button, CompoundButton compoundButton, boolean checked) {
        setButtonActivated(button, compoundButton, checked);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppInjector appInjector = getGalteviaApplication().getAppInjector();
        if (appInjector != null) {
            appInjector.injectBaseLoginFragment(this);
        }
        // The provider is keyed to requireActivity(), not to this fragment, so sibling login
        // fragments get the same LoginViewModel. The factory must already be injected at this
        // point, which is why this step follows injection.
        ViewModel viewModel = new ViewModelProvider(requireActivity(), getLoginViewModelFactory()).get(LoginViewModel.class);
        setLoginViewModel((LoginViewModel) viewModel);
    }

    @Override
    public void onHiddenChanged(boolean value) {
        super.onHiddenChanged(value);
        trackScreenView();
    }

    public final LoginPreferences getLoginState() {
        return this.loginState;
    }

    public abstract LoginType getLoginType();

    public final LoginViewModel getLoginViewModel() {
        return this.loginViewModel;
    }

    public final LoginViewModelFactory getLoginViewModelFactory() {
        return this.loginViewModelFactory;
    }

    protected abstract String getTrackingPageName();

    /**
     * An analytics user id is set only while a link is pending (account creation), built as
     * "sign_up_" followed by the login type's value.
     */
    protected final void trackSignUpEvent() {
        if (getLoginViewModel().isLinkPending()) {
            getAnalyticsService().setUserId("sign_up_" + getLoginType().getValue());
        }
    }

    public final void refreshLoginView(boolean showTos) {
        View view = getView();
        if (view != null) {
            updateLoginForm(showTos, view);
            trackScreenView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreenView();
    }

    public final void setLoginViewModel(LoginViewModel loginViewModel2) {
        this.loginViewModel = loginViewModel2;
    }

    public final void setupTosView(View view, Button button, boolean showTos) {
        View tosLayout = view.findViewById(R.id.layout_login_tos);
        if (showTos) {
            if (tosLayout != null) {
                tosLayout.setVisibility(0);
            }
            TextView textView = (TextView) view.findViewById(R.id.textview_login_tos);
            // The button stays inactive until the terms of service checkbox is checked
            button.setActivated(false);
            String string = view.getContext().getString(R.string.tos_accept_text);
            // Html.fromHtml(String, int) exists only from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                Spanned fromHtml = Html.fromHtml(string, 0);
                textView.setText(fromHtml);
            } else {
                Spanned fromHtml2 = Html.fromHtml(string);
                textView.setText(fromHtml2);
            }
            // LinkMovementMethod makes the links in the HTML terms text clickable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Each check or uncheck reaches onTosCheckedChanged, which copies the checked state
            // onto the button's activated flag.
            View checkBox = view.findViewById(R.id.checkbox_login_tos);
            ((AppCompatCheckBox) checkBox).setOnCheckedChangeListener(new ButtonCheckedListener(button));
            return;
        }
        // With the row hidden (GONE) no acceptance is asked for, so the button is activated
        // directly.
        if (tosLayout != null) {
            tosLayout.setVisibility(8);
            button.setActivated(true);
        }
    }

    public abstract void updateLoginForm(boolean showTos, View view);
}
