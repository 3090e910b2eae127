package com.galtevia.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.activity.BaseActivity;
import app.forecast.AuthorizationService;
import app.forecast.ForecastPanelType;
import app.widget.BooleanPairCombiner;
import app.widget.ModelChooserFragment;
import app.widget.PowerSaveHintFragment;
import app.widget.WidgetConfigureBackStackListener;
import app.widget.WidgetConfigureBooleanConsumer;
import app.widget.WidgetConfigureDismissListener;
import app.widget.WidgetConfigureNeutralClickListener;
import app.widget.WidgetConfigureOkClickListener;
import app.widget.WidgetConfigureSpotBooleanConsumer;
import app.widget.WidgetConfigureSpotConsumer;
import app.widget.WidgetConfigureViewClickListener;
import app.widget.WidgetHelper;

import com.galtevia.R;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Product;
import com.galtevia.data.Spot;
import com.galtevia.windalertconfig.FragmentChooseFavorite;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import kotlin.Unit;

/**
 * Configures a home-screen widget the user has just placed: a favorite spot is chosen, then, for a
 * forecast widget on a spot with a superforecast, the forecast model. The choice is stored under
 * the widget id, a power-save hint is shown when the device saves power, and the activity returns
 * RESULT_OK, so the launcher keeps the widget. Leaving earlier returns RESULT_CANCELED, and the
 * launcher drops it. Forecast widgets need the widget feature of the subscription; without it a
 * dialog offers the upgrade.
 */
public final class ActivityWidgetConfigure extends BaseActivity {
    private static final String TAG_CHOOSE_SPOT = "choose_spot";
    private static final String TAG_CHOOSE_MODEL = "choose_model";
    private static final String TAG_POWER_SAVE_HINT = "power_save_hint";

    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /** True for the large panel provider; decides the panel type together with the model. */
    private boolean isLargePanel;
    /** True for the current conditions provider, which needs no model and no subscription. */
    private boolean isCurrentConditions;
    /** Emits once the hint is confirmed, which ends the configuration. */
    private final PublishSubject<Unit> hintConfirmed = PublishSubject.create();
    private AlertDialog upgradeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_configure);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Until a spot is stored, backing out removes the widget again.
        setResult(RESULT_CANCELED, resultIntent());
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        String providerName = info != null && info.provider != null ? info.provider.getClassName() : "";
        isLargePanel = LargePanelWidgetProvider.class.getName().equals(providerName);
        isCurrentConditions = CurrentConditionsWidgetProvider.class.getName().equals(providerName);

        getSupportFragmentManager().addOnBackStackChangedListener(new WidgetConfigureBackStackListener(this));
        View cancelButton = findViewById(R.id.button_widget_configure_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new WidgetConfigureViewClickListener(this));
        }
        if (savedInstanceState == null) {
            FragmentChooseFavorite chooseFavorite = FragmentChooseFavorite.factory.newInstance(false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.widget_configure_container, chooseFavorite, TAG_CHOOSE_SPOT)
                    .commit();
        }
        // Listeners are not kept across a recreation, so they are set on restored fragments too.
        getSupportFragmentManager().executePendingTransactions();
        attachListeners();
        getOnDestroyTasks().add(hintConfirmed.subscribe(new WidgetConfigureSpotConsumer(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A widget is allowed when its feature is authorized, or when it needs no authorization.
        AuthorizationService.AuthorizationFeature feature = isCurrentConditions ? null
                : WidgetHelper.INSTANCE.getWidgetUpdateMode(ForecastPanelType.FORECAST);
        Observable<Boolean> authorized = feature == null ? Observable.just(Boolean.FALSE)
                : getAuthorizationService().checkFeature(feature);
        getOnPauseTasks().add(Observable.combineLatest(authorized, Observable.just(feature == null), BooleanPairCombiner.INSTANCE)
                .subscribeOn(schedulers.Schedulers.io())
                .observeOn(app.scheduling.AndroidSchedulers.mainThread())
                .subscribe(new WidgetConfigureBooleanConsumer(this)));
    }

    @Override
    protected void onDestroy() {
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
        super.onDestroy();
    }

    private Intent resultIntent() {
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return intent;
    }

    private void attachListeners() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment chooseSpot = fragmentManager.findFragmentByTag(TAG_CHOOSE_SPOT);
        if (chooseSpot instanceof FragmentChooseFavorite) {
            ((FragmentChooseFavorite) chooseSpot).setSpotListener(this::onSpotChosen);
        }
        Fragment chooseModel = fragmentManager.findFragmentByTag(TAG_CHOOSE_MODEL);
        if (chooseModel instanceof ModelChooserFragment) {
            Spot spot = (Spot) chooseModel.getArguments().getSerializable("bundle_spot");
            ((ModelChooserFragment) chooseModel).setSelectionListener(model -> saveWidget(spot, model));
        }
        Fragment hint = fragmentManager.findFragmentByTag(TAG_POWER_SAVE_HINT);
        if (hint instanceof PowerSaveHintFragment) {
            ((PowerSaveHintFragment) hint).setListener(() -> hintConfirmed.onNext(Unit.INSTANCE));
        }
    }

    /** A spot with a superforecast offers the model choice; every other spot uses GFS. */
    private void onSpotChosen(Spot spot) {
        if (!isCurrentConditions && spot.getFeatures().getHasSuperForecast()) {
            ModelChooserFragment chooseModel = ModelChooserFragment.FACTORY.newInstance(spot);
            chooseModel.setSelectionListener(model -> saveWidget(spot, model));
            showStep(chooseModel, TAG_CHOOSE_MODEL);
        } else {
            saveWidget(spot, ForecastModel.GFS);
        }
    }

    /** Stores the spot under the widget id, then checks the power saving state. */
    private void saveWidget(Spot spot, ForecastModel model) {
        ForecastPanelType widgetType = isCurrentConditions ? ForecastPanelType.CURRENT_CONDITIONS
                : ForecastPanelType.ForecastPanelTypeFactory.forType(model, isLargePanel);
        getWidgetFavoriteService().putValue(appWidgetId, spot.getSpotId(), widgetType);
        getOnPauseTasks().add(Observable.just(isPowerSaveMode2())
                .subscribe(new WidgetConfigureSpotBooleanConsumer(this, spot)));
    }

    private void showStep(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.widget_configure_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** Returns RESULT_OK with the widget id, draws the widget and schedules its updates. */
    private void finishConfiguration() {
        WidgetHelper.INSTANCE.refreshWidgets(getApplicationContext());
        WidgetUpdateService.updateScheduler.schedulePeriodicUpdate(getApplicationContext());
        setResult(RESULT_OK, resultIntent());
        finish();
    }

    /** Logical or: either flag allows the widget. */
    public static Boolean combineFlags(Boolean authorized, Boolean needsNoAuthorization) {
        return authorized.booleanValue() || needsNoAuthorization.booleanValue();
    }

    /** Without authorization the upgrade dialog is shown once; with it, an open dialog closes. */
    public static void handleBooleanResult(ActivityWidgetConfigure activity, Boolean allowed) {
        if (allowed.booleanValue()) {
            if (activity.upgradeDialog != null) {
                activity.upgradeDialog.dismiss();
            }
            return;
        }
        if (activity.upgradeDialog == null) {
            activity.upgradeDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.widget_configure_upgrade_title)
                    .setMessage(R.string.widget_configure_upgrade_text)
                    .setPositiveButton(R.string.generic_ok, new WidgetConfigureOkClickListener(activity))
                    .setNeutralButton(R.string.generic_cancel, new WidgetConfigureNeutralClickListener(activity))
                    .setOnDismissListener(new WidgetConfigureDismissListener(activity))
                    .create();
            activity.upgradeDialog.show();
        }
    }

    /** OK opens the subscription screen; the check runs again when the user returns. */
    public static void handleOkClick(ActivityWidgetConfigure activity, DialogInterface dialog, int which) {
        activity.openBilling(Product.PLUS);
    }

    /** Cancel leaves the configuration, so the launcher removes the widget. */
    public static void handleNeutralClick(ActivityWidgetConfigure activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    public static void handleDismiss(ActivityWidgetConfigure activity, DialogInterface dialog) {
        activity.upgradeDialog = null;
    }

    /** With power saving on, the hint is shown first; otherwise the configuration ends. */
    public static void handleSpotFlag(ActivityWidgetConfigure activity, Spot spot, Boolean powerSaveMode) {
        if (powerSaveMode.booleanValue()) {
            PowerSaveHintFragment hint = PowerSaveHintFragment.companion.newInstance();
            hint.setListener(() -> activity.hintConfirmed.onNext(Unit.INSTANCE));
            activity.showStep(hint, TAG_POWER_SAVE_HINT);
        } else {
            activity.finishConfiguration();
        }
    }

    public static void handleSpotSelected(ActivityWidgetConfigure activity, Unit unit) {
        activity.finishConfiguration();
    }

    /** The cancel button ends the configuration without a widget. */
    public static void handleViewClick(ActivityWidgetConfigure activity, View view) {
        activity.finish();
    }

    /** The home button shows only on the later steps, where it goes back to the previous one. */
    public static void handleBackStackChanged(ActivityWidgetConfigure activity) {
        activity.setHomeButtonEnabled(activity.getSupportFragmentManager().getBackStackEntryCount() > 0);
    }
}
