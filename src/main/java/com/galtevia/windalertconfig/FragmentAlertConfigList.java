/*
 * Shows the user's wind alert configurations, gated first by the wind-alert feature authorization
 * and then by login. On resume or when unhidden, loadAlertConfigs checks authorization off the
 * main thread, and onPurchaseStateChanged then either shows the no-product or no-login panel or
 * reveals the list and asks the activity-scoped view model to refresh. The view model's live data
 * feeds onAlertConfigListResult, which fills the adapter and sets the empty-state and mute
 * banners. An edit action mode switches the adapter into edit mode and, when it ends, saves any
 * changed display order. Muting stores an end time in preferences and pushes it through settings
 * sync, whose completion reloads the list.
 */
package com.galtevia.windalertconfig;

import app.dialog.DelayedViewFader;
import app.dialog.DialogHelper;
import app.dialog.HtmlDialogFragment;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forecast.AuthorizationService;
import app.forecast.Clock;
import app.forecast.HintManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galtevia.R;
import com.galtevia.account.ActivityAccount;
import com.galtevia.api.exception.GalteviaClientOutdatedException;
import com.galtevia.data.Product;
import com.galtevia.data.alertconfig.AlertConfig;

import sync.SyncState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import app.alertconfig.AlertConfigAdapter;
import app.alertconfig.AlertConfigViewModel;
import app.alertconfig.AlertConfigViewModelFactory;

import app.activity.BaseActivity;
import app.activity.BaseFragment;

import app.tooltip.EmptyStateHelper;

import app.di2.AppInjector;

import resource.Resource;

import com.skydoves.balloon.overlay.BalloonOverlayCircle;

/**
 * Fragment to display all configured alerts.
 */
public final class FragmentAlertConfigList extends BaseFragment {

  /**
   * Filled by injectAlertConfigList in onCreate; it has to be set before the ViewModelProvider
   * call that follows it there.
   */
  @Inject
  public AlertConfigViewModelFactory alertConfigViewModelFactory;

  /**
   * Scoped to the host activity, so the editor screen reached from this list sees the same
   * instance and selection.
   */
  private AlertConfigViewModel alertConfigViewModel;
  private AlertConfigAdapter alertConfigListAdapter;
  private RecyclerView recyclerViewAlertList;
  private FloatingActionButton actionButtonAddWindAlertConfig;
  private View emptyState;
  private View layoutAlertsNoProduct;
  private View layoutAlertsNoLogin;
  private View layoutAlertsEmptyState;
  private View layoutAlerts;
  private View layoutUnmute;
  private View layoutNotificationsMuted;
  private DelayedViewFader progressIndicator;
  /**
   * Non-null only between startActionMode and finishActionMode.
   */
  private ActionMode actionMode;
  private FragmentManager.OnBackStackChangedListener backStackListener;
  /**
   * Handed to FragmentChooseFavorite so that picking a spot creates a new alert.
   */
  private FragmentChooseFavorite.SpotSelectionListener favoriteSpotListener;
  /**
   * Reset on each resume or unhide so that trackScreenViewOnce reports once per visit.
   */
  private boolean screenTracked;

  public final AlertConfigViewModelFactory getAlertConfigViewModelFactory() {
    return alertConfigViewModelFactory;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppInjector injector = getGalteviaApplication().getAppInjector();

    // Without an injector the factory field stays null when it is read below.
    if (injector != null) {
      injector.injectAlertConfigList(this);
    }

    alertConfigViewModel =
        new ViewModelProvider(requireActivity(), getAlertConfigViewModelFactory())
            .get(AlertConfigViewModel.class);

    // The config is created even when the host activity is gone; only the navigation to the editor
    // is skipped.
    favoriteSpotListener = spot -> {
      alertConfigViewModel.createAlertConfig(spot);

      BaseActivity activity = getHostActivity();

      if (activity != null) {
        Navigation.findNavController(activity, R.id.primary_fragment)
            .navigate(R.id.action_fragmentChooseFavorite_to_fragmentWindAlertConfig);
      }
    };

    // A kept reference lets onDestroy remove exactly this listener; each back stack change
    // re-attaches the spot listener, because the chooser fragment may be added after this fragment
    // is created.
    backStackListener = this::onBackStackChanged;
    getParentFragmentManager().addOnBackStackChangedListener(backStackListener);

    // Covers the case where the chooser fragment already exists when this fragment is created.
    attachFavoriteListener();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_windalert_config_list, container, false);
  }

  @Override
  public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
    // Inflates only when the favorites menu is not already present and the alert list layout is
    // showing; it reads layoutAlerts, so it depends on onViewCreated having run.
    if (menu.findItem(R.id.menu_edit_favorites) == null && layoutAlerts.getVisibility() ==
        View.VISIBLE) {
      inflater.inflate(R.menu.options_menu_wind_alert_config_list, menu);
    }

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(@NonNull Menu menu) {
    MenuItem menuEdit = menu.findItem(R.id.menu_edit_wind_alert_configs);

    if (menuEdit != null) {
      menuEdit.setEnabled(alertConfigListAdapter.getItemCount() > 0);
    }

    MenuItem menuMute = menu.findItem(R.id.menu_mute_wind_alert_configs);

    if (menuMute != null) {
      // Mute is offered only when alerts are not already muted and at least one config exists.
      menuMute.setEnabled(!isMuted() && alertConfigListAdapter.getItemCount() > 0);
    }

    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (backStackListener != null) {
      getParentFragmentManager().removeOnBackStackChangedListener(backStackListener);
      // Clearing the field keeps a repeated onDestroy from removing the listener twice.
      backStackListener = null;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    alertConfigViewModel.getAlertConfigsResultLiveData().removeObservers(this);
    alertConfigViewModel.getAlertConfigResultLiveData().removeObservers(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    screenTracked = false;

    setScreenTitle(getString(R.string.windalert_config_list_title));

    loadAlertConfigs();

    // Added to the pause disposables, which stopLoading clears on pause or hide.
    getPauseDisposables().add(getSettingsSyncService().getSyncState()
        .observeOn(app.scheduling.AndroidSchedulers.mainThread())
        .subscribe(this::onSyncStateChanged));

    // trigger a settings sync
    getSettingsSyncService().sync();
  }

  @Override
  public void onPause() {
    super.onPause();

    // Finishing the action mode runs onDestroyActionMode, which saves any reordering before the
    // screen leaves.
    finishActionMode();
    stopLoading();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    if (hidden) {
      finishActionMode();
      stopLoading();
    } else {
      screenTracked = false;

      loadAlertConfigs();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_edit_wind_alert_configs) {
      // Edit mode needs every config to be editable; otherwise the outdated-client error is shown
      // and no mode starts.
      if (alertConfigViewModel.hasAllEditableConfigs()) {
        startActionMode(getRequiredHostActivity());
      } else {
        getRequiredHostActivity()
            .handleError(new GalteviaClientOutdatedException());
      }
    }

    if (item.getItemId() == R.id.menu_mute_wind_alert_configs) {
      showMuteDialog();
    }

    // Reached for every item, handled or not.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    emptyState = view.findViewById(R.id.viewstub_empty_state);

    progressIndicator = new DelayedViewFader(view.findViewById(R.id.search_progress));

    layoutAlertsNoProduct = view.findViewById(R.id.layout_wind_alerts_no_product);
    layoutAlertsNoLogin = view.findViewById(R.id.layout_wind_alerts_no_login);
    layoutAlertsEmptyState = view.findViewById(R.id.layout_wind_alerts_empty_state);
    layoutAlerts = view.findViewById(R.id.layout_wind_alerts);
    actionButtonAddWindAlertConfig = view.findViewById(R.id.wind_alerts_actionbutton);
    recyclerViewAlertList = view.findViewById(R.id.wind_alert_list);
    layoutUnmute = view.findViewById(R.id.layout_wind_alert_unmute);
    layoutNotificationsMuted = view.findViewById(R.id.layout_windalert_settings_muted);

    Button notificationSettingsButton = view.findViewById(R.id.button_notification_settings);
    Button unmuteButton = view.findViewById(R.id.button_wind_alerts_unmute);
    Button loginButton = view.findViewById(R.id.button_wind_alerts_login);
    View loginInfoView = view.findViewById(R.id.textview_windalert_config_nologin_info);
    View emptyStateInfoView =
        view.findViewById(R.id.textview_windalert_config_emptystate_info);
    Button purchaseProButton = view.findViewById(R.id.button_wind_alerts_purchase);

    // The adapter is built before the live data observers, because their callbacks write into it.
    alertConfigListAdapter = new AlertConfigAdapter(requireContext(), recyclerViewAlertList,
        getPreferences());
    alertConfigListAdapter.setListener(new AlertConfigItemListener(this));
    alertConfigListAdapter.setHeaderClickListener(this::onAlertsInfoClicked);
    recyclerViewAlertList.setAdapter(alertConfigListAdapter);
    recyclerViewAlertList.setLayoutManager(new LinearLayoutManager(requireContext()));

    recyclerViewAlertList.addItemDecoration(
        new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

    actionButtonAddWindAlertConfig.setOnClickListener(this::onAddAlertClicked);
    loginButton.setOnClickListener(this::openAccountScreen);
    loginInfoView.setOnClickListener(this::onSyncInfoClicked);
    emptyStateInfoView.setOnClickListener(this::onAlertsInfoIconClicked);
    purchaseProButton.setOnClickListener(this::onPlusUpsellClicked);

    // Both observers are tied to the view lifecycle, so they stop when the view is destroyed.
    alertConfigViewModel.getAlertConfigsResultLiveData()
        .observe(getViewLifecycleOwner(), this::onAlertConfigListResult);
    alertConfigViewModel.getAlertConfigResultLiveData()
        .observe(getViewLifecycleOwner(), this::onAlertConfigResponse);

    unmuteButton.setOnClickListener(this::onUnmuteClicked);
    notificationSettingsButton.setOnClickListener(this::onNotificationSettingsClicked);
  }

  /**
   * which is the index into the items of showMuteDialog; indexes outside 0 to 2 change nothing.
   * The durations are 24 × 3,600 × 1,000 = 86,400,000 ms, three times that and seven times that.
   */
  private void onMuteOptionSelected(DialogInterface dialog, int which) {
      switch (which) {
        case 0:
          // one day
          setMuteDuration(86400000L);
          break;
        case 1:
          // three days
          setMuteDuration(259200000L);
          break;
        case 2:
          // one week
          setMuteDuration(604800000L);
          break;
      }
  }

  /**
   * No handler work is needed; the dialog closes itself when the button is pressed.
   */
  private void onCancelClicked(DialogInterface dialog, int which) {}

  private void onAddAlertClicked(View view) {
    getHintService().showHint(HintManager.HintType.WIND_ALERT_ADD_HINT, false);

    // At the limit a dialog states the maximum of 50, the event is tracked and the method returns
    // before the spot chooser opens.
    if (alertConfigViewModel.hasReachedLimit()) {
      Context context = getContext();

      if (context == null) {
        return;
      }

      // nothing to do when the dialog is dismissed
      DialogHelper.instance.showInfoDialog(context,
          getString(R.string.alert_title_sorry),
          getString(R.string.error_message_max_alerts_reached, 50),
          getString(R.string.generic_ok_thanks), () -> { });

      trackMaxAlertsReached();

      return;
    }

    Navigation.findNavController(getRequiredHostActivity(), R.id.primary_fragment)
        .navigate(R.id.action_menuitem_alerts_to_fragmentChooseFavorite,
            FragmentChooseFavorite.factory.createArguments(false));
  }

  private void onBackStackChanged() {
    attachFavoriteListener();
  }

  private void onNotificationSettingsClicked(View view) {
    Intent intent;

    // From Android O the per-app notification settings can be opened directly; older versions fall
    // back to the general settings screen.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
          Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
    } else {
      intent = new Intent(Settings.ACTION_SETTINGS);
    }

    startActivity(intent);
  }

  private void onUnmuteClicked(View view) {
    // A negative duration tells setMuteDuration to clear the mute.
    setMuteDuration(-1L);
  }

  private void openAccountScreen(View view) {
    getRequiredHostActivity()
        .openActivity(ActivityAccount.class, null, null);
  }

  private void onSyncInfoClicked(View view) {
    showInfoDialog("info-sync");
  }

  private void onAlertsInfoIconClicked(View view) {
    showInfoDialog("info-alerts");
  }

  private void onPlusUpsellClicked(View view) {
    getAnalyticsService().setUserId("plus_upsell_alert_config");

    getRequiredHostActivity().openBilling(Product.PLUS);
  }

  private void onAlertsInfoClicked(View view) {
    showInfoDialog("info-alerts");
  }

  private void onRetryClicked(View view) {
    alertConfigViewModel.refreshAlertConfigs();
  }

  /**
   * Each state is checked on its own. WAITING starts the indicator after a delay of 100 and
   * STOPWAITING releases it. SUCCESS without data is ignored. ERROR hides the add button and shows
   * an empty state with a retry that refreshes again.
   */
  private void onAlertConfigListResult(Resource<List<AlertConfig>> listApiResult) {
    if (listApiResult.getState() == Resource.ResourceState.WAITING) {
      progressIndicator.acquireDelayed(100);
    }

    if (listApiResult.getState() == Resource.ResourceState.STOPWAITING) {
      progressIndicator.release();
    }

    if (listApiResult.getState() == Resource.ResourceState.SUCCESS &&
        listApiResult.getData() != null) {
      updateAdapter(listApiResult.getData());
      updateEmptyState(listApiResult.getData());

      EmptyStateHelper.INSTANCE.showViews(emptyState, recyclerViewAlertList);

      actionButtonAddWindAlertConfig.show();
    }

    if (listApiResult.getState() == Resource.ResourceState.ERROR) {
      actionButtonAddWindAlertConfig.hide();

      EmptyStateHelper.INSTANCE
          .showEmptyState(emptyState, listApiResult.getError(),
              this::onRetryClicked, recyclerViewAlertList);
    }
  }

  private void updateAdapter(List<AlertConfig> adapterData) {
    // The adapter gets its own list, so reordering rows does not reorder the list the view model
    // published, though both lists hold the same config objects.
    alertConfigListAdapter.setAlertConfigs(new ArrayList<>(adapterData));
    alertConfigListAdapter.notifyDataSetChanged();
  }

  private void onAlertConfigResponse(Resource<AlertConfig> alertConfigResponse) {

    if (alertConfigResponse.getState() == Resource.ResourceState.WAITING) {
      progressIndicator.acquireDelayed(100);
    }

    if (alertConfigResponse.getState() == Resource.ResourceState.STOPWAITING) {
      progressIndicator.release();
    }

    // The host activity is checked twice because getHostActivity can return null again between the
    // calls.
    if (alertConfigResponse.getState() == Resource.ResourceState.ERROR &&
        alertConfigResponse.getError() != null && getHostActivity() != null) {
      BaseActivity hostActivity = getHostActivity();

      if (hostActivity != null) {
        hostActivity.handleError(alertConfigResponse.getError());
      }
    }
  }

  /**
   * Chooses between the list and the empty-state layout, then shows the two mute banners only for
   * a non-empty list. For example, muted alerts with no configs leave layoutUnmute hidden.
   */
  private void updateEmptyState(List<AlertConfig> data) {
    if (data.isEmpty()) {
      layoutAlertsEmptyState.setVisibility(View.VISIBLE);
      recyclerViewAlertList.setVisibility(View.GONE);
    } else {
      recyclerViewAlertList.setVisibility(View.VISIBLE);
      layoutAlertsEmptyState.setVisibility(View.GONE);
    }

    layoutUnmute.setVisibility(isMuted() && !data.isEmpty() ? View.VISIBLE : View.GONE);

    boolean areMuted = areNotificationsMuted(requireContext(),
        getString(R.string.galtevia_windalert_notification_channel_id));

    layoutNotificationsMuted.setVisibility(areMuted && !data.isEmpty() ? View.VISIBLE : View.GONE);

    // Makes onPrepareOptionsMenu run again, so edit and mute are re-enabled for the new item
    // count.
    invalidateMenu();
  }

  /**
   * With authorized false only the no-product panel shows. Authorized but logged out shows the
   * no-login panel. In both cases the list, the empty state and the options menu are hidden. Only
   * when both hold is the list revealed, refreshed and the add tooltip offered.
   */
  private void updateLayoutForState(boolean authorized) {
    boolean isLoggedIn = getSessionService().isLoggedIn();

    if (!authorized) {
      trackUnauthorized();
    }

    layoutAlertsNoProduct.setVisibility(authorized ? View.GONE : View.VISIBLE);
    layoutAlertsNoLogin.setVisibility(authorized && !isLoggedIn ? View.VISIBLE : View.GONE);

    if (!authorized || !isLoggedIn) {
      setHasOptionsMenu(false);
      layoutAlerts.setVisibility(View.GONE);
      recyclerViewAlertList.setVisibility(View.GONE);
      layoutAlertsEmptyState.setVisibility(View.GONE);

      return;
    }

    trackScreenViewOnce();

    layoutAlerts.setVisibility(View.VISIBLE);
    setHasOptionsMenu(true);

    // The refresh answers through the live data observed in onViewCreated.
    alertConfigViewModel.refreshAlertConfigs();

    showAddButtonTooltip();
  }

  /**
   * Sets each config's display order to its row index and saves once if any value moved. For
   * example, orders 0, 2, 5 become 0, 1, 2 and one save follows. An empty list runs no iterations
   * and saves nothing.
   */
  private void updateDisplayOrder() {
    if (getSessionService().isLoggedIn()) {
      boolean hasChanged = false;

      for (int i = 0; i <= alertConfigListAdapter.getAlertConfigs().size() - 1; i++) {
        if (alertConfigListAdapter.getAlertConfigs().get(i).getDisplayOrder() != i) {
          hasChanged = true;
          alertConfigListAdapter.getAlertConfigs().get(i).setDisplayOrder(i);
        }
      }

      if (hasChanged) {
        alertConfigViewModel.saveAlertConfigs(alertConfigListAdapter.getAlertConfigs());
      }
    }
  }

  /**
   * Turns a duration into an absolute end time. For example, with now at 1,000 and three days, the
   * result is 259,201,000. A negative duration stores 0, which isMuted reads as not muted whenever
   * the clock is non-negative. Logged-out users change nothing.
   */
  private void setMuteDuration(long millis) {
    Clock correctedDateService = getCorrectedDateService();
    long timeNow = correctedDateService.elapsedMillis();
    long muteUntil = millis < 0 ? 0 : timeNow + millis;

    if (getSessionService().isLoggedIn()) {
      if (millis > 0) {
        trackMuted();
      } else {
        trackUnmuted();
      }

      getPreferences().setAlertsMutedUntil(muteUntil);
      // Stamps the settings change time before the sync that pushes the new mute value.
      getPreferences().setSyncSettingsChangedAt(correctedDateService.elapsedMillis());
      getSettingsSyncService().sync();
    }
  }

  private void onSyncStateChanged(SyncState syncState) {
    // Only these two sync results reload the list; other states are ignored.
    if (syncState == SyncState.SYNCED_UPDATED || syncState == SyncState.SYNCED_PUSH) {
      loadAlertConfigs();
    }
  }

  private void startActionMode(BaseActivity activity) {
    // Entering the mode darkens the status bar, puts the adapter in edit mode and hides the add
    // button. Leaving it undoes all three and saves the order.
    ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        final MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.context_menu_favorites, menu);

        int window_statusbar_color = ContextCompat.getColor(activity,
            R.color.galtevia_custom_color_actionmode_dark);

        setStatusBarColor(window_statusbar_color);

        alertConfigListAdapter.setEditMode(true);

        actionButtonAddWindAlertConfig.hide();

        return true;
      }

      @Override
      public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false in both places: the menu is never rebuilt, and no action item is handled
        // here.
        return false;
      }

      @Override
      public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
      }

      @Override
      public void onDestroyActionMode(ActionMode mode) {
        int window_statusbar_color = ContextCompat.getColor(requireContext(),
            R.color.galtevia_custom_color_dark);

        setStatusBarColor(window_statusbar_color);

        alertConfigListAdapter.setEditMode(false);

        actionButtonAddWindAlertConfig.show();

        // Runs for every exit from the mode, whether the user closes it or finishActionMode does.
        updateDisplayOrder();
      }
    };

    actionMode = activity.startSupportActionMode(actionModeCallback);
  }

  private void setStatusBarColor(int statusBarColor) {
    Window window = null;

    if (getActivity() != null) {
      window = getActivity().getWindow();
    }

    if (window != null) {
      window.setStatusBarColor(statusBarColor);
    }
  }

  /**
   * finish triggers onDestroyActionMode, and the field is cleared even when no mode was active.
   */
  private void finishActionMode() {
    if (actionMode != null) {
      actionMode.finish();
    }

    actionMode = null;
  }

  /**
   * Disposes the sync observer and any pending authorization check together, and resets the
   * indicator those loads may have acquired.
   */
  private void stopLoading() {
    getPauseDisposables().clear();
    progressIndicator.reset();
  }

  /**
   * Looks only at the first fragment in the parent manager, so the listener attaches only when the
   * chooser sits at that position.
   */
  private void attachFavoriteListener() {
    Collection<Fragment> fragments = getParentFragmentManager().getFragments();

    if (!fragments.isEmpty()) {
      Fragment fragment = getParentFragmentManager().getFragments().get(0);

      if (fragment instanceof FragmentChooseFavorite) {
        FragmentChooseFavorite fragment2 = (FragmentChooseFavorite) fragment;

        fragment2.setSpotListener(favoriteSpotListener);
      }
    }
  }

  private void showMuteDialog() {
    // The order of these labels must match the cases 0, 1 and 2 in onMuteOptionSelected.
    String[] items = new String[]{getString(R.string.windalert_mute_tomorrow),
        getString(R.string.windalert_mute_three_days),
        getString(R.string.windalert_mute_one_week)};

    AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).setItems(items,
        this::onMuteOptionSelected).create();

    alertDialog.setTitle(getString(R.string.windalert_mute_dialog_title));
    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, requireContext().getString(android.R.string.cancel), this::onCancelClicked);
    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
    alertDialog.setCancelable(true);

    // Any exception from show is swallowed, so the dialog is simply not shown.
    try {
      alertDialog.show();
    } catch (Exception ignored) {

    }
  }

  /**
   * The mute is active only while the stored end time is strictly after the current corrected
   * time.
   */
  private boolean isMuted() {
    long timeNow = getCorrectedDateService().elapsedMillis();

    return getPreferences().getAlertsMutedUntil() > timeNow;
  }

  /**
   * From Android O, a missing channel id or notification manager counts as muted; otherwise the
   * result is muted when the channel's importance is none or app notifications are off. Older
   * versions check only the app-level switch.
   */
  private boolean areNotificationsMuted(Context context, String channelId) {
    final boolean areMuted;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (TextUtils.isEmpty(channelId)) {
        areMuted = true;
      } else {
        NotificationManager notificationManager = null;

        Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (systemService instanceof NotificationManager) {
          notificationManager = (NotificationManager) systemService;
        }

        if (notificationManager == null) {
          areMuted = true;
        } else {
          NotificationChannel notificationChannel =
              notificationManager.getNotificationChannel(channelId);

          areMuted = notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE ||
              !NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
      }
    } else {
      boolean areNotificationsEnabled =
          NotificationManagerCompat.from(context).areNotificationsEnabled();

      areMuted = !areNotificationsEnabled;
    }

    return areMuted;
  }

  /**
   * The flag keeps repeated layout updates within one visit from reporting the screen again.
   */
  private void trackScreenViewOnce() {
    if (!screenTracked) {
      getAnalyticsService().shareSpot(getActivity(), "Alertconfigs", null);
      screenTracked = true;
    }
  }

  /**
   * This and the following track methods pass a fixed label to the analytics service's setUserId.
   */
  private void trackAlertConfigDeleted() {
    getAnalyticsService().setUserId("alert_config_delete");
  }

  private void trackPlayed() {
    getAnalyticsService().setUserId("alert_config_play");
  }

  private void trackPaused() {
    getAnalyticsService().setUserId("alert_config_pause");
  }

  private void trackMuted() {
    getAnalyticsService().setUserId("alert_config_mute");
  }

  private void trackUnmuted() {
    getAnalyticsService().setUserId("alert_config_unmute");
  }

  private void trackMaxAlertsReached() {
    getAnalyticsService().setUserId("alert_config_reached_max");
  }

  private void trackUnauthorized() {
    getAnalyticsService().setUserId("alertconfig_unauthorized");
  }

  /**
   * Releases the indicator that loadAlertConfigs acquired before the layout is chosen.
   */
  private void onPurchaseStateChanged(boolean authorized) {
    progressIndicator.release();
    updateLayoutForState(authorized);
  }

  /**
   * The check runs on the io scheduler and answers on the main thread; its subscription goes into
   * the pause disposables, so a pause or hide cancels it.
   */
  private void loadAlertConfigs() {
    progressIndicator.acquireDelayed(100);

    getPauseDisposables().add(getAuthorizationService()
        .checkFeatureRefresh(AuthorizationService.AuthorizationFeature.WIND_ALERTS, false)
        .subscribeOn(schedulers.Schedulers.io())
        .observeOn(app.scheduling.AndroidSchedulers.mainThread())
        .subscribe(this::onPurchaseStateChanged));
  }

  /**
   * The isAdded guard keeps getParentFragmentManager from being called while the fragment is
   * detached. Any dialog already tagged "dialog" is removed in the same transaction, and the back
   * stack entry lets back undo it.
   */
  private void showInfoDialog(@NotNull String contentKey) {
    if (isAdded()) {
      FragmentManager fragmentManager = getParentFragmentManager();
      FragmentTransaction ft = fragmentManager.beginTransaction();

      Fragment existingFragments = fragmentManager.findFragmentByTag("dialog");

      if (existingFragments != null) {
        ft.remove(existingFragments);
      }

      ft.addToBackStack("TAG_INFO_TRANSACTION");

      HtmlDialogFragment page = HtmlDialogFragment.Companion.newInstance(contentKey,
          getString(R.string.generic_ok_thanks));

      page.show(ft, "dialog");
    }
  }

  private void showAddButtonTooltip() {
    // The tooltip is shown only while the add button is visible, with a circular overlay whose
    // radius is half the button's width.
    if (actionButtonAddWindAlertConfig.getVisibility() == View.VISIBLE) {
      BaseActivity hostActivity = getHostActivity();

      if (hostActivity == null) {
        return;
      }

      hostActivity.showHint(HintManager.HintType.WIND_ALERT_ADD_HINT,
          getString(R.string.tooltip_hint_windalert_add_title),
          getString(R.string.tooltip_hint_windalert_add_text),
          actionButtonAddWindAlertConfig, null, false,
          new BalloonOverlayCircle(actionButtonAddWindAlertConfig.getWidth() / 2f), null);
    }
  }

  // accessors used by AlertConfigItemListener

  static AlertConfigAdapter getAlertConfigListAdapter(FragmentAlertConfigList fragment) {
    return fragment.alertConfigListAdapter;
  }

  static AlertConfigViewModel getAlertConfigViewModel(FragmentAlertConfigList fragment) {
    return fragment.alertConfigViewModel;
  }

  static void forwardTrackAlertConfigDeleted(FragmentAlertConfigList fragment) {
    fragment.trackAlertConfigDeleted();
  }

  static void forwardTrackPlayed(FragmentAlertConfigList fragment) {
    fragment.trackPlayed();
  }

  static void forwardTrackPaused(FragmentAlertConfigList fragment) {
    fragment.trackPaused();
  }

  /**
   * Lets the listener end edit mode once the last row is gone.
   */
  static void forwardFinishActionMode(FragmentAlertConfigList fragment) {
    fragment.finishActionMode();
  }

  /**
   * Lets the listener open edit mode from a row's remove gesture.
   */
  static void forwardStartActionMode(FragmentAlertConfigList fragment, BaseActivity activity) {
    fragment.startActionMode(activity);
  }

}
