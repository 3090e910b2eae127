/*
 * Declares one injection method per kind of target: activities, fragments, dialogs, home-screen
 * widgets, a messaging service and the application class. Each method takes an instance that
 * already exists and is to be filled in. The interface keeps no state and sets no order among its
 * methods; what each call sets on its target is left to the implementing class.
 */
package app.di2;

import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.announcement.AnnouncementDialogFragment;
import app.args.ForecastInfoDialog;
import app.login.BaseLoginFragment;
import app.webcams.overlay.WebcamsOverlayFragment;
import app.widget.CurrentConditionsWidget;
import app.widget.LargePanelWidget;
import app.widget.WindPreviewWidget;
import com.galtevia.account.ActivityAccount;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.billing.BaseBillingFragment;
import com.galtevia.login.ActivityLogin;
import com.galtevia.login.ActivityResetPassword;
import com.galtevia.service.notifications.MessagingService;
import com.galtevia.settings.FragmentSettings;
import com.galtevia.widget.ActivityWidgetConfigure;
import com.galtevia.windalertconfig.FragmentAlertConfigList;
import com.galtevia.windalertconfig.FragmentWindalertConfig;

/**
 * Each method has its own name rather than sharing one overloaded name. The method that runs is
 * therefore picked by the name written at the call site, not by the runtime class of the argument.
 */
public interface AppInjector {
    void injectLargePanelWidget(LargePanelWidget target);

    void injectSettings(FragmentSettings target);

    void injectBaseActivity(BaseActivity target);

    void injectLogin(ActivityLogin target);

    void injectBilling(BaseBillingFragment target);

    void injectCurrentConditionsWidget(CurrentConditionsWidget target);

    void injectForecastInfoDialog(ForecastInfoDialog target);

    void injectWidgetConfigure(ActivityWidgetConfigure target);

    void injectResetPassword(ActivityResetPassword target);

    void injectApplication(GalteviaApplication target);

    void injectAnnouncementDialogFragment(AnnouncementDialogFragment target);

    void injectWindalertConfig(FragmentWindalertConfig target);

    void injectAlertConfigList(FragmentAlertConfigList target);

    void injectBaseLoginFragment(BaseLoginFragment target);

    void injectBaseFragment(BaseFragment target);

    void injectMessagingService(MessagingService target);

    void injectWebcamsOverlayFragment(WebcamsOverlayFragment target);

    void injectWindPreviewWidget(WindPreviewWidget target);

    void injectAccount(ActivityAccount target);
}
