/*
 * Lets the user edit one wind-forecast alert: its wind speed range, wind direction sectors, gusts,
 * forecast model, days ahead, weekdays and hours of day. onCreate takes the selected AlertConfig,
 * its WindFCAlertConfigContent and its options from a ViewModel shared at activity scope, and
 * throws if the config or content is absent. onViewCreated then wires each control, and every
 * listener writes straight into those shared objects while keeping the labels in step. Edits are
 * handed back through the ViewModel in onPause, and the embedded MapView receives the fragment's
 * lifecycle calls.
 */
package com.galtevia.windalertconfig;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.alertconfig.AlertConfigViewModel;
import app.alertconfig.AlertConfigViewModelFactory;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.galtevia.R;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.IntercardinalDirection;
import com.galtevia.data.Position;
import com.galtevia.data.Spot;
import com.galtevia.data.SpotFeatures;
import com.galtevia.data.alertconfig.AlertConfig;
import com.galtevia.data.alertconfig.AlertConfigOptions;
import com.galtevia.data.alertconfig.WindFCAlertConfigContent;

import app.di2.AppInjector;

import app.dialog.FormatUtils;
import app.dialog.ValueFormatter;
import app.dialog.WeatherUnitFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import app.onboarding.OnboardingFragment;
import app.onboarding.OnboardingItem;

import app.preferences.PreferenceStore;

import app.forecast.AuthorizationService;
import app.forecast.HintManager;

import app.activity.BaseFragment;

public final class FragmentWindalertConfig extends BaseFragment {

	/**
	 * Holds the weekday label helper used by setupDayToggles.
	 */
	public static final Companion Companion = new Companion();

	/**
	 * Set by the app injector in onCreate; it has to be in place before the ViewModelProvider call
	 * that follows the injection.
	 */
	public AlertConfigViewModelFactory alertConfigViewModelFactory;
	private ValueFormatter weatherDataFormatter;
	private MapView mapView;
	/**
	 * Value of the wind speed slider's right end, replaced from resources in onCreate. When the
	 * upper thumb sits here, the content stores 999 as its upper bound instead.
	 */
	private int maxWindspeed = 71;
	private TextView windSpeedSliderTextLeft;
	private TextView windSpeedSliderTextRight;
	private RangeSeekBar windSpeedSlider;
	/**
	 * This field and the two below are set once in onCreate and shared by every listener, which
	 * mutate these objects in place.
	 */
	private AlertConfig alertConfig;
	private WindFCAlertConfigContent windFCAlertConfigContent;
	private AlertConfigOptions alertConfigOptions;
	private AlertConfigViewModel alertConfigViewModel;

	public final AlertConfigViewModelFactory getAlertConfigViewModelFactory() {
		return this.alertConfigViewModelFactory;
	}

	/**
	 * Static accessor so PlanningAheadListener, a separate class, can reach the private options
	 * field.
	 */
	public static final AlertConfigOptions getAlertConfigOptions(final FragmentWindalertConfig config) {
		return config.alertConfigOptions;
	}

	/**
	 * Static bridge that lets PlanningAheadListener refresh the private label after it changes the
	 * days-ahead value.
	 */
	public static final void refreshPlanningAheadLabel(final FragmentWindalertConfig config) {
		config.updatePlanningAheadLabel();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final AppInjector q = this.getGalteviaApplication().getAppInjector();
		// If there is no injector, injection is skipped and the factory keeps whatever value it
		// already has.
		if (q != null) {
			q.injectWindalertConfig(this);
		}
		// The provider is scoped to the activity, so this fragment gets the same ViewModel
		// instance, and the same selected config, as other fragments of that activity.
		final ViewModel viewModel = new ViewModelProvider(this.requireActivity(), this.getAlertConfigViewModelFactory()).get(AlertConfigViewModel.class);
		this.alertConfigViewModel = (AlertConfigViewModel)viewModel;
		final AlertConfig selectedConfig = this.alertConfigViewModel.getSelectedConfig();
		if (selectedConfig == null) {
			throw new IllegalArgumentException("Need a editingAlertConfig");
		}
		this.alertConfig = selectedConfig;

		// A content of another type makes this cast throw ClassCastException; only a null content
		// reaches the IllegalArgumentException below.
		final WindFCAlertConfigContent alertConfigContent = (WindFCAlertConfigContent)selectedConfig.getAlertConfigContent();
		if (alertConfigContent == null) {
			throw new IllegalArgumentException("Need a WindFCAlertConfigContent");
		}
		this.windFCAlertConfigContent = alertConfigContent;
		this.alertConfigOptions = this.alertConfig.getAlertConfigOptions();
		final Context requireContext = this.requireContext();
		final PreferenceStore preferences = this.getPreferences();
		this.weatherDataFormatter = new WeatherUnitFormatter(requireContext, preferences);
		// Overrides the default of 71 with the resource value before any view uses it.
		this.maxWindspeed = this.getResources().getInteger(R.integer.max_windspeed_alert_config);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return (View)inflater.inflate(R.layout.fragment_windalert_config, container, false);
	}

	@Override
	public void onPause() {
		// Runs every time the fragment leaves the foreground, not only when it closes, and before
		// the MapView is paused.
		this.saveAlertConfig();
		super.onPause();
		final MapView mapView = this.mapView;
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onDestroyView() {
		final MapView mapView = this.mapView;
		if (mapView != null) {
			// The MapView gets onDestroy while its view hierarchy still exists.
			mapView.onDestroy();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both wind speed labels and both thumbs are read again from the content on each resume so
		// they match the stored values.
		this.setHasOptionsMenu(true);
		final MapView mapView = this.mapView;
		if (mapView != null) {
			mapView.onResume();
		}
		final Spot spot = this.alertConfig.getSpot();
		if (spot != null) {
			final String title = this.getString(R.string.windalert_config_title_template, spot.getName());
			this.setScreenTitle(title);
		}
		this.updateWindspeedLabels();
		this.updateWindspeedSlider();
		this.trackScreen();
	}

	@Override
	public void onViewCreated(final View inflatedView, final Bundle savedInstanceState) {
		final View viewById = inflatedView.findViewById(R.id.slider_windalert_config_windspeed);
		this.windSpeedSlider = (RangeSeekBar)viewById;
		final View viewById2 = inflatedView.findViewById(R.id.textview_windalert_config_windspeed_min);
		this.windSpeedSliderTextLeft = (TextView)viewById2;
		final View viewById3 = inflatedView.findViewById(R.id.textview_windalert_config_windspeed_max);
		this.windSpeedSliderTextRight = (TextView)viewById3;
		final RangeSeekBar windSpeedSlider = this.windSpeedSlider;
		windSpeedSlider.setOnRangeChangedListener(new OnRangeChangedListener() {
			@Override
			public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
			}

			@Override
			public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
			}

			@Override
			public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
				// Thumb positions are floats; rounding turns for example 12.6 into 13 before the
				// values are stored.
				int from = kotlin.math.MathKt.roundToInt(leftValue);
				int to = kotlin.math.MathKt.roundToInt(rightValue);
				// Remembered so the thumbs are moved back only when the range had to be widened.
				final boolean collapsed = from == to;
				// the range must not collapse to a single value
				if (from == to) {
					// Both thumbs at 12 give 11..12; both at 0 give 0..1, because the lower bound
					// cannot go below 0.
					if (from > 0) {
						from--;
					} else {
						to++;
					}
				}
				FragmentWindalertConfig.this.windFCAlertConfigContent.setWindspeedFrom(from);
				// With maxWindspeed 71 and thumbs at 10 and 71, the content holds 10..999.
				FragmentWindalertConfig.this.windFCAlertConfigContent.setWindspeedTo(to == FragmentWindalertConfig.this.maxWindspeed ? 999 : to);
				// Pushes the widened range back onto the slider so the thumbs show the stored
				// values.
				if (collapsed) {
					FragmentWindalertConfig.this.updateWindspeedSlider();
				}
				FragmentWindalertConfig.this.updateWindspeedLabels();
			}
		});
		// setupPlanningAheadSlider has to run before setupModelTypeSelector, which receives that
		// slider so it can reset its range when the model changes.
		this.setupMap(inflatedView);
		this.setupWindSectionSelector(inflatedView);
		final RangeSeekBar setupPlanningAheadSlider = this.setupPlanningAheadSlider(inflatedView);
		this.setupGustsToggle(inflatedView);
		this.setupModelTypeSelector(inflatedView, setupPlanningAheadSlider);
		this.setupDayToggles(inflatedView);
		this.setupHoursSlider(inflatedView);
		// The tutorial runs when the hint service reports this hint; the data source step is
		// included only if that header is visible on screen.
		if (this.getHintService().isHintShown(HintManager.HintType.WIND_ALERT_CONFIG_TUTORIAL)) {
			final View viewById4 = inflatedView.findViewById(R.id.textview_windalert_datasource_header);
			this.showOnboarding(viewById4 != null && viewById4.getVisibility() == 0);
		}
	}

	private final void applyAutoSizeText(final ToggleButton[] buttons) {
		for (ToggleButton obj : buttons) {
			// Below API 26 the call is unavailable, so the buttons keep their fixed text size
			// there.
			if (Build.VERSION.SDK_INT >= 26) {
				obj.setAutoSizeTextTypeUniformWithConfiguration(12, 14, 1, 2);
			}
		}
	}

	private final void setupMap(final View view) {
		final MapView mapView = (MapView)view.findViewById(R.id.mapview_windalert_config);
		this.mapView = mapView;
		if (mapView != null) {
			// The MapView must have onCreate forwarded before getMapAsync; passing null restores
			// no saved map state.
			mapView.onCreate(null);
		}
		final FrameLayout layout = this.mapView;
		if (layout != null) {
			// The map acts only as a static preview, so it takes no clicks.
			layout.setClickable(false);
		}
		final MapView mapView2 = this.mapView;
		if (mapView2 != null) {
			mapView2.getMapAsync(googleMap -> this.configureMap(googleMap));
		}
	}

	private final void configureMap(final GoogleMap googleMap) {
		// Disables every gesture, so the camera stays where this method puts it.
		googleMap.getUiSettings().setAllGesturesEnabled(false);
		Position position = null;
		final Spot spot = this.alertConfig.getSpot();
		if (spot != null) {
			position = spot.getPosition();
		}
		// With no spot or no spot position, the camera is left where the map starts.
		if (position == null) {
			return;
		}
		final MapView mapView = this.mapView;
		if (mapView == null) {
			return;
		}
		// The map callback arrives asynchronously, so the fragment is checked for a context before
		// resources are read.
		if (this.getContext() != null) {
			final int zoom = this.getResources().getInteger(R.integer.windalert_config_mapview_zoom);
			final LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());
			final float zoomLevel = zoom;
			// This first move is needed so that the projection used by computeMapCenterOffset
			// already reflects the target location and zoom.
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng, zoomLevel)));
			// shift the camera so the spot is not hidden behind the wind sector selector
			final double offset = this.computeMapCenterOffset(googleMap, mapView);
			// Shifting the center latitude by the offset moves the spot on screen by the height of
			// the wind sector top margin.
			final double latitude = position.getLatitude() - offset;
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(latitude, position.getLongitude()), zoomLevel)));
			googleMap.setMapType(4);
		}
	}

	/**
	 * Converts two screen points, the map center and a point one sector margin below it, to
	 * coordinates through the current projection and returns their latitude difference; with
	 * screen y growing downward the lower point lies further south, so the result is negative.
	 */
	private final double computeMapCenterOffset(final GoogleMap googleMap, final MapView mapView) {
		final FormatUtils instance = FormatUtils.INSTANCE;
		final int windSectorTopMarginDp = instance.pxToDp(this.getResources().getDimensionPixelOffset(R.dimen.windsector_top_margin));
		final LatLng a = googleMap.getProjection().fromScreenLocation(new Point(instance.pxToDp(mapView.getWidth() / 2), instance.pxToDp(mapView.getHeight() / 2)));
		final LatLng a2 = googleMap.getProjection().fromScreenLocation(new Point(instance.pxToDp(mapView.getWidth() / 2), instance.pxToDp(mapView.getHeight() / 2) + windSectorTopMarginDp));
		return a2.latitude - a.latitude;
	}

	/**
	 * Returns the slider so setupModelTypeSelector can adjust its range later.
	 */
	private final RangeSeekBar setupPlanningAheadSlider(final View view) {
		final View viewById = view.findViewById(R.id.seekbar_windalert_config_planning_ahead);
		final RangeSeekBar seekBar = (RangeSeekBar)viewById;
		this.updatePlanningAheadRange(seekBar);
		seekBar.setOnRangeChangedListener(new PlanningAheadListener(seekBar, this));
		return seekBar;
	}

	/**
	 * The SFC model allows 1 to 3 days ahead, every other source 1 to 7. The stored value is
	 * clamped for the slider, so 5 stored days with SFC puts the thumb at 3, and 0 puts it at 1.
	 */
	private final void updatePlanningAheadRange(final RangeSeekBar rangeSeekBar) {
		final AlertConfig alertConfig = this.alertConfig;
		float n;
		if (alertConfig.getSource() == ForecastModel.SFC) {
			n = 3.0f;
		}
		else {
			n = 7.0f;
		}
		rangeSeekBar.setRange(1.0f, n);
		final AlertConfigOptions alertConfigOptions = this.alertConfigOptions;
		rangeSeekBar.setValue(Math.min(Math.max(alertConfigOptions.getNotifyDaysAhead(), 1), n));
		this.updatePlanningAheadLabel();
	}

	/**
	 * Does nothing before the view exists. The same options value is the plural quantity and the
	 * format argument, so 3 selects the plural form for 3 and fills in 3.
	 */
	private final void updatePlanningAheadLabel() {
		final View n0 = this.getView();
		TextView viewById;
		if (n0 != null) {
			viewById = (TextView)n0.findViewById(R.id.textview_windalert_config_planning_ahead_value);
		}
		else {
			viewById = null;
		}
		if (viewById != null) {
			final Context context = viewById.getContext();
			String quantityString;
			if (context != null) {
				final Resources resources = context.getResources();
				if (resources != null) {
					final int id = R.plurals.windalert_config_template_planning_ahead;
					final AlertConfigOptions alertConfigOptions = this.alertConfigOptions;
					final int notifyDaysAhead = alertConfigOptions.getNotifyDaysAhead();
					final AlertConfigOptions alertConfigOptions2 = this.alertConfigOptions;
					quantityString = resources.getQuantityString(id, notifyDaysAhead, new Object[] { alertConfigOptions2.getNotifyDaysAhead() });
				}
				else {
					quantityString = null;
				}
			}
			else {
				quantityString = null;
			}
			viewById.setText((CharSequence)quantityString);
		}
	}

	/**
	 * Radio buttons start from the config's source. The controls' visibility waits on an
	 * asynchronous pro-feature check, run on the io scheduler and delivered on the main thread;
	 * its subscription is disposed with the view.
	 */
	private final void setupModelTypeSelector(final View view, final RangeSeekBar rangeSeekBar) {
		final View viewById = view.findViewById(R.id.textview_windalert_datasource_header);
		final View viewById2 = view.findViewById(R.id.textview_windalert_datasource_infotext);
		final RadioButton radioButton = (RadioButton)view.findViewById(R.id.radiobutton_windalert_config_modeltype_gfs);
		final RadioButton radioButton2 = (RadioButton)view.findViewById(R.id.radiobutton_windalert_config_modeltype_sfc);
		final RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.radiogroup_windalert_config_modeltype);
		final io.reactivex.rxjava3.disposables.CompositeDisposable viewDestroyDisposables = this.getViewDestroyDisposables();
		final AuthorizationService authorizationService = this.getAuthorizationService();
		final AuthorizationService.AuthorizationFeature feature = AuthorizationService.AuthorizationFeature.PRO_FEATURES;
		boolean checked = false;
		viewDestroyDisposables.add(authorizationService.checkFeatureRefresh(feature, false).subscribeOn(schedulers.Schedulers.io()).observeOn(app.scheduling.AndroidSchedulers.mainThread()).subscribe(hasProFeatures -> this.updateModelTypeVisibility(viewById, viewById2, radioGroup, hasProFeatures)));
		final AlertConfig alertConfig = this.alertConfig;
		final RadioButton radioButton3 = radioButton;
		// Any source other than GFS or SFC leaves both buttons unchecked.
		radioButton3.setChecked(alertConfig.getSource() == ForecastModel.GFS);
		final AlertConfig alertConfig2 = this.alertConfig;
		final RadioButton radioButton4 = radioButton2;
		if (alertConfig2.getSource() == ForecastModel.SFC) {
			checked = true;
		}
		radioButton4.setChecked(checked);
		// The listener is attached after the initial checks are set, so setting them here does not
		// reach onModelTypeChanged.
		radioGroup.setOnCheckedChangeListener((group, checkedId) -> this.onModelTypeChanged(rangeSeekBar, checkedId));
	}

	/**
	 * The header, info text and radio group appear only when the spot exists, the user has pro
	 * features and the spot's features report getHasSuperForecast; in every other case all three
	 * are gone.
	 */
	private final void updateModelTypeVisibility(final View header, final View infoText, final RadioGroup radioGroup, final boolean hasProFeatures) {
		if (this.alertConfig.getSpot() != null && hasProFeatures) {
			final Spot spot = this.alertConfig.getSpot();
			final SpotFeatures features;
			if (spot != null && (features = spot.getFeatures()) != null && features.getHasSuperForecast()) {
				header.setVisibility(View.VISIBLE);
				infoText.setVisibility(View.VISIBLE);
				radioGroup.setVisibility(View.VISIBLE);
				return;
			}
		}
		header.setVisibility(View.GONE);
		infoText.setVisibility(View.GONE);
		radioGroup.setVisibility(View.GONE);
	}

	/**
	 * Choosing SFC changes the source only if the spot's features report a super forecast;
	 * otherwise the source stays as it was. The planning-ahead range is reset after any choice
	 * because its maximum depends on the source.
	 */
	private final void onModelTypeChanged(final RangeSeekBar planningAheadSlider, final int checkedId) {
		if (checkedId == R.id.radiobutton_windalert_config_modeltype_gfs) {
			this.alertConfig.setSource(ForecastModel.GFS);
		}
		if (checkedId == R.id.radiobutton_windalert_config_modeltype_sfc) {
			if (this.alertConfig.getSpot() != null) {
				final Spot spot = this.alertConfig.getSpot();
				final SpotFeatures features;
				if (spot != null && (features = spot.getFeatures()) != null && features.getHasSuperForecast()) {
					this.alertConfig.setSource(ForecastModel.SFC);
				}
			}
		}
		this.updatePlanningAheadRange(planningAheadSlider);
	}

	private final void setupHoursSlider(final View view) {
		final View viewById = view.findViewById(R.id.slider_windalert_config_hours);
		final RangeSeekBar seekBar = (RangeSeekBar)viewById;
		final AlertConfigOptions alertConfigOptions = this.alertConfigOptions;
		// An empty hour set falls back to 0 here and to 23 below, so the slider shows the whole
		// day.
		final Integer g = kotlin.collections.CollectionsKt.minOrNull(alertConfigOptions.getIncludeHours());
		int n = 0;
		if (g != null) {
			n = g;
		}
		final AlertConfigOptions alertConfigOptions2 = this.alertConfigOptions;
		final Integer f = kotlin.collections.CollectionsKt.maxOrNull(alertConfigOptions2.getIncludeHours());
		int n2;
		if (f != null) {
			n2 = f;
		}
		else {
			n2 = 23;
		}
		// Labels read the options directly, so they can be filled in before the slider is
		// positioned.
		this.updateHoursLabels();
		seekBar.setValue((float)n, (float)n2);
		seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
			@Override
			public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
			}

			@Override
			public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
			}

			@Override
			public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
				// Thumbs are truncated, not rounded, and every hour between them is stored
				// inclusively: 6.7 and 18.2 give hours 6 through 18. The LinkedHashSet keeps them
				// in ascending order.
				final int from = (int)leftValue;
				final int to = (int)rightValue;
				final Set<Integer> hours = new LinkedHashSet<>();
				for (int hour = from; hour <= to; hour++) {
					hours.add(hour);
				}
				FragmentWindalertConfig.this.alertConfigOptions.setIncludeHours(hours);
				FragmentWindalertConfig.this.updateHoursLabels();
			}
		});
	}

	private final void updateHoursLabels() {
		final AlertConfigOptions alertConfigOptions = this.alertConfigOptions;
		final Integer g = kotlin.collections.CollectionsKt.minOrNull(alertConfigOptions.getIncludeHours());
		int n = 0;
		if (g != null) {
			n = g;
		}
		final AlertConfigOptions alertConfigOptions2 = this.alertConfigOptions;
		final Integer f = kotlin.collections.CollectionsKt.maxOrNull(alertConfigOptions2.getIncludeHours());
		int n2;
		if (f != null) {
			n2 = f;
		}
		else {
			n2 = 23;
		}
		// 12- or 24-hour display follows the device setting, and both labels use it.
		final boolean is24HourFormat = DateFormat.is24HourFormat(this.requireContext());
		final View n3 = this.getView();
		TextView textView = null;
		TextView textView2;
		// Both labels are looked up in the current view; any that cannot be found is left
		// untouched.
		if (n3 != null) {
			textView2 = (TextView)n3.findViewById(R.id.textview_windalert_config_hours_min);
		}
		else {
			textView2 = null;
		}
		final View n4 = this.getView();
		if (n4 != null) {
			textView = (TextView)n4.findViewById(R.id.textview_windalert_config_hours_max);
		}
		if (textView2 != null) {
			final FormatUtils instance = FormatUtils.INSTANCE;
			final Context context = textView2.getContext();
			textView2.setText((CharSequence)instance.formatHour(context, n, is24HourFormat));
		}
		if (textView != null) {
			final FormatUtils instance2 = FormatUtils.INSTANCE;
			final Context context2 = textView.getContext();
			textView.setText((CharSequence)instance2.formatHour(context2, n2, is24HourFormat));
		}
	}

	private final void setupWindSectionSelector(final View view) {
		final View viewById = view.findViewById(R.id.windsectionselector_windalert_config);
		final WindSectionSelector sectionSelector = (WindSectionSelector)viewById;
		final ValueFormatter weatherDataFormatter = this.weatherDataFormatter;
		sectionSelector.setWeatherDataFormatter(weatherDataFormatter);
		final WindFCAlertConfigContent windFCAlertConfigContent = this.windFCAlertConfigContent;
		// The selector starts with the content's stored directions.
		sectionSelector.setSelectedSectors(windFCAlertConfigContent.getDirections());
		sectionSelector.setOnSectorsChangeListener(new WindSectionSelector.SectorsChangeListener() {
			@Override
			public void onSectorsChanged(Set<? extends IntercardinalDirection> newIntercardinalDirections) {
				// An empty selection is refused: an error dialog is shown and the selector is
				// reset to the stored directions, so the content always keeps at least one sector.
				if (newIntercardinalDirections.isEmpty()) {
					final Context context = FragmentWindalertConfig.this.requireContext();
					FragmentWindalertConfig.this.showErrorDialog(context, R.string.windalertconfig_sectors_message);
					sectionSelector.setSelectedSectors(FragmentWindalertConfig.this.windFCAlertConfigContent.getDirections());
				} else {
					// Replaces the contents of the existing set instead of setting a new one, so
					// the content keeps the same collection object.
					FragmentWindalertConfig.this.windFCAlertConfigContent.getDirections().clear();
					FragmentWindalertConfig.this.windFCAlertConfigContent.getDirections().addAll(newIntercardinalDirections);
				}
			}
		});
	}

	private final void setupGustsToggle(final View view) {
		final View viewById = view.findViewById(R.id.checkbox_windalert_gusts);
		final SwitchCompat windGustsToggle = (SwitchCompat)viewById;
		final WindFCAlertConfigContent windFCAlertConfigContent = this.windFCAlertConfigContent;
		windGustsToggle.setChecked(windFCAlertConfigContent.getIncludeGusts());
		// The click listener reads isChecked after the switch has toggled, so the new state is
		// stored.
		windGustsToggle.setOnClickListener(v -> this.onGustsToggleClicked(windGustsToggle));
	}

	private final void onGustsToggleClicked(final SwitchCompat windGustsToggle) {
		this.windFCAlertConfigContent.setIncludeGusts(windGustsToggle.isChecked());
	}

	/**
	 * Maps the stored 999 back to maxWindspeed so the upper thumb sits at the right end; other
	 * values are used as they are.
	 */
	private final void updateWindspeedSlider() {
		final int to;
		if (this.windFCAlertConfigContent.getWindspeedTo() == 999) {
			to = this.maxWindspeed;
		}
		else {
			to = this.windFCAlertConfigContent.getWindspeedTo();
		}
		final float right = to;
		this.windSpeedSlider.setValue(this.windFCAlertConfigContent.getWindspeedFrom(), right);
	}

	private final void updateWindspeedLabels() {
		// Labels format the stored bounds, so the right label receives 999 when the upper thumb is
		// at the end; formatWindSpeedBound decides how that is shown.
		final String left = this.weatherDataFormatter.formatWindSpeedBound(this.windFCAlertConfigContent.getWindspeedFrom());
		this.windSpeedSliderTextLeft.setText((CharSequence)left);
		final String right = this.weatherDataFormatter.formatWindSpeedBound(this.windFCAlertConfigContent.getWindspeedTo());
		this.windSpeedSliderTextRight.setText((CharSequence)right);
	}

	/**
	 * Saves only when the ViewModel still has a selected config, reports unsaved changes and the
	 * content passes isValidConfig; otherwise the edits stay in memory only. An id of -1 takes the
	 * createAlertConfig branch, any other id takes updateAlertConfig, and both then call
	 * saveSelectedConfig.
	 */
	private final void saveAlertConfig() {
		final AlertConfigViewModel alertConfigViewModel = this.alertConfigViewModel;
		if (alertConfigViewModel.getSelectedConfig() != null) {
			final AlertConfigViewModel alertConfigViewModel2 = this.alertConfigViewModel;
			if (alertConfigViewModel2.hasUnsavedChanges()) {
				final WindFCAlertConfigContent windFCAlertConfigContent = this.windFCAlertConfigContent;
				if (windFCAlertConfigContent.isValidConfig()) {
					final AlertConfigViewModel alertConfigViewModel3 = this.alertConfigViewModel;
					final AlertConfig selectedConfig = alertConfigViewModel3.getSelectedConfig();
					if (selectedConfig != null && selectedConfig.getId() == -1) {
						this.createAlertConfig();
					}
					else {
						this.updateAlertConfig();
					}
					final AlertConfigViewModel alertConfigViewModel4 = this.alertConfigViewModel;
					alertConfigViewModel4.saveSelectedConfig();
				}
			}
		}
	}

	private final void createAlertConfig() {
		this.getAnalyticsService().setUserId("alert_config_create");
	}

	private final void updateAlertConfig() {
		this.getAnalyticsService().setUserId("alert_config_update");
	}

	private final void setupDayToggles(final View view) {
		// Seven buttons, Monday at index 0 through Sunday at index 6; the index is also the day
		// value kept in includeDays.
		final ToggleButton[] buttons = new ToggleButton[7];
		final View viewById = view.findViewById(R.id.button_windalert_config_dow_mon);
		buttons[0] = (ToggleButton)viewById;
		final View viewById2 = view.findViewById(R.id.button_windalert_config_dow_tue);
		buttons[1] = (ToggleButton)viewById2;
		final View viewById3 = view.findViewById(R.id.button_windalert_config_dow_wed);
		buttons[2] = (ToggleButton)viewById3;
		final View viewById4 = view.findViewById(R.id.button_windalert_config_dow_thu);
		buttons[3] = (ToggleButton)viewById4;
		final View viewById5 = view.findViewById(R.id.button_windalert_config_dow_fri);
		buttons[4] = (ToggleButton)viewById5;
		final View viewById6 = view.findViewById(R.id.button_windalert_config_dow_sat);
		buttons[5] = (ToggleButton)viewById6;
		final View viewById7 = view.findViewById(R.id.button_windalert_config_dow_sun);
		buttons[6] = (ToggleButton)viewById7;
		// Short weekday names come from the default locale with every dot removed, so an
		// abbreviation ending in a period is shown without it.
		final String[] shortWeekdays = new SimpleDateFormat("EEE", Locale.getDefault()).getDateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < shortWeekdays.length; ++i) {
			final String anObject = shortWeekdays[i];
			shortWeekdays[i] = new kotlin.text.Regex("\\.").replace(anObject, "");
		}
		for (int j = 0; j < j + 1; ++j) {
			final ToggleButton toggleButton = buttons[j];
			// buttons start on Monday, the weekday symbols are indexed by Calendar constants
			switch (j) {
				// Button 6 (Sunday) takes symbol index 1; each earlier button takes the next
				// index, up to button 5 (Saturday) at 7.
				case 6: {
					final String s = shortWeekdays[1];
					Companion.applyWeekdayLabel(toggleButton, s);
					break;
				}
				case 5: {
					final String s2 = shortWeekdays[7];
					Companion.applyWeekdayLabel(toggleButton, s2);
					break;
				}
				case 4: {
					final String s3 = shortWeekdays[6];
					Companion.applyWeekdayLabel(toggleButton, s3);
					break;
				}
				case 3: {
					final String s4 = shortWeekdays[5];
					Companion.applyWeekdayLabel(toggleButton, s4);
					break;
				}
				case 2: {
					final String s5 = shortWeekdays[4];
					Companion.applyWeekdayLabel(toggleButton, s5);
					break;
				}
				case 1: {
					final String s6 = shortWeekdays[3];
					Companion.applyWeekdayLabel(toggleButton, s6);
					break;
				}
				case 0: {
					final String s7 = shortWeekdays[2];
					Companion.applyWeekdayLabel(toggleButton, s7);
					break;
				}
			}
			final AlertConfigOptions alertConfigOptions = this.alertConfigOptions;
			// A button starts checked when its index, 0 for Monday, is in includeDays.
			toggleButton.setChecked(alertConfigOptions.getIncludeDays().contains(j));
			this.updateDayToggleIcon(toggleButton);
			final int day = j;
			// The index is copied into a final local so the lambda captures this iteration's day.
			toggleButton.setOnClickListener(v -> this.onDayToggleClicked(toggleButton, day, buttons));
			// After the seventh button (j = 6), auto-size is applied to all buttons and the loop
			// ends.
			if (j + 1 > 6) {
				this.applyAutoSizeText(buttons);
				break;
			}
		}
	}

	/**
	 * A ToggleButton flips its checked state before the click listener runs, so the icon is
	 * updated first to match.
	 */
	private final void onDayToggleClicked(final ToggleButton button, final int day, final ToggleButton[] buttons) {
		this.updateDayToggleIcon(button);
		if (this.alertConfigOptions.getIncludeDays().contains(day)) {
			// at least one day has to stay selected
			if (this.alertConfigOptions.getIncludeDays().size() == 1) {
				final Context context = this.requireContext();
				this.showErrorDialog(context, R.string.windalertconfig_includedays_message);
				// Flips the button back so it stays checked, and the icon is refreshed again to
				// match.
				buttons[day].setChecked(!buttons[day].isChecked());
				this.updateDayToggleIcon(button);
			} else {
				// The set is copied, changed and set back, so the options never see their current
				// set mutated in place.
				final Set<Integer> days = kotlin.collections.CollectionsKt.toMutableSet(this.alertConfigOptions.getIncludeDays());
				days.remove(day);
				this.alertConfigOptions.setIncludeDays(days);
			}
		} else {
			final Set<Integer> days = kotlin.collections.CollectionsKt.toMutableSet(this.alertConfigOptions.getIncludeDays());
			days.add(day);
			this.alertConfigOptions.setIncludeDays(days);
		}
	}

	/**
	 * A checked button shows the checkmark drawable below its text; an unchecked one shows none.
	 * Nothing happens while the fragment has no context.
	 */
	private final void updateDayToggleIcon(final ToggleButton toggleButton) {
		final Context f = this.getContext();
		if (f == null) {
			return;
		}
		if (toggleButton.isChecked()) {
			toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, androidx.core.content.res.ResourcesCompat.getDrawable(f.getResources(), R.drawable.ic_alertconfig_checkmark_dow, (Resources.Theme)null));
		}
		else {
			toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	/**
	 * Returns at once if an onboarding fragment with this tag is already attached. When b is true,
	 * a step pointing at the data source header is inserted between the wind speed and days-ahead
	 * steps.
	 */
	private final void showOnboarding(final boolean b) {
		final FragmentManager childFragmentManager = this.getChildFragmentManager();
		if (childFragmentManager.findFragmentByTag("FRAGMENT_ONBOARDING") != null) {
			return;
		}
		final ArrayList<OnboardingItem> list = new ArrayList<OnboardingItem>();
		list.add(new OnboardingItem(R.string.windalert_config_onboarding_introheader, R.string.windalert_config_onboarding_introtext, -1));
		list.add(new OnboardingItem(R.string.windalert_config_onboarding_header1, R.string.windalert_config_onboarding_text1, R.id.mapview_windalert_headline));
		list.add(new OnboardingItem(R.string.windalert_config_onboarding_header2, R.string.windalert_config_onboarding_text2, R.id.textview_windalert_header_windspeed));
		if (b) {
			list.add(new OnboardingItem(R.string.windalert_config_onboarding_header3, R.string.windalert_config_onboarding_text3, R.id.textview_windalert_datasource_header));
		}
		list.add(new OnboardingItem(R.string.windalert_config_onboarding_header4, R.string.windalert_config_onboarding_text4, R.id.textview_windalert_config_header_max_days_ahead));
		list.add(new OnboardingItem(R.string.windalert_config_onboarding_header5, R.string.windalert_config_onboarding_text5, R.id.textview_windalert_config_header_dow));
		list.add(new OnboardingItem(R.string.windalert_config_onboarding_header6, R.string.windalert_config_onboarding_text6, R.id.textview_windalert_config_header_hours));
		final OnboardingFragment instance = OnboardingFragment.Companion.newInstance(list, true);
		// When onboarding stops, its wrapper is hidden again if the view still exists.
		instance.setOnStopListener(new OnboardingFragment.StopListener() {
			@Override
			public void onStop() {
				final View view = FragmentWindalertConfig.this.getView();
				View wrapper;
				if (view == null) {
					wrapper = null;
				} else {
					wrapper = view.findViewById(R.id.layout_onboarding_wrapper);
				}
				if (wrapper != null) {
					wrapper.setVisibility(View.GONE);
				}
			}
		});
		final Looper looper = Looper.myLooper();
		Objects.requireNonNull(looper);
		// Posted on the current thread's looper with a 1 s delay; requireNonNull throws if the
		// thread has no looper.
		new Handler(looper).postDelayed(() -> this.addOnboardingFragment(childFragmentManager, instance), 1000L);
	}

	/**
	 * Makes the wrapper visible before the fragment is added, so the slide-in animation can be
	 * seen, then records the tutorial hint through showHint.
	 */
	private final void addOnboardingFragment(final FragmentManager fragmentManager, final OnboardingFragment fragmentOnboarding) {
		final View view = this.getView();
		View viewById;
		if (view == null) {
			viewById = null;
		} else {
			viewById = view.findViewById(R.id.layout_onboarding_wrapper);
		}
		if (viewById != null) {
			viewById.setVisibility(View.VISIBLE);
		}
		final FragmentTransaction n = fragmentManager.beginTransaction();
		n.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
		// replace puts the onboarding fragment into the layout under the tag checked in
		// showOnboarding.
		n.replace(R.id.layout_onboarding, fragmentOnboarding, "FRAGMENT_ONBOARDING").commit();
		this.getHintService().showHint(HintManager.HintType.WIND_ALERT_CONFIG_TUTORIAL, true);
	}

	private final void trackScreen() {
		// Reports this screen under a fixed path each time the fragment resumes.
		this.getAnalyticsService().shareSpot(this.getActivity(), "Alertconfigs/wind_fc", null);
	}

	/**
	 * The dialog cannot be cancelled, so it is closed only through its button, whose listener does
	 * nothing beyond closing it.
	 */
	private final void showErrorDialog(final Context context, final int n) {
		final AlertDialog a = new AlertDialog.Builder(context).create();
		a.setTitle((CharSequence)this.getString(R.string.windalert_config_invalid));
		a.setIcon(android.R.drawable.ic_dialog_alert);
		a.setCancelable(false);
		a.setMessage((CharSequence)this.getString(n));
		a.setButton(-1, context.getString(R.string.generic_ok_thanks), (dialog, which) -> {
		});
		// Any exception from show is caught and dropped, so the caller continues without a dialog.
		try {
			a.show();
		}
		catch (Exception ex) {}
	}

	public static final class Companion {

		private Companion() {
		}

		/**
		 * Sets the same label for the plain, on and off texts, so the button keeps its weekday
		 * name whether checked or not.
		 */
		private final void applyWeekdayLabel(ToggleButton button, String label) {
			button.setText((CharSequence) label);
			button.setTextOn((CharSequence) label);
			button.setTextOff((CharSequence) label);
		}
	}
}
