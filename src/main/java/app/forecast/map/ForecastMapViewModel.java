/*
 * Keeps the forecast map screen's state in RxJava subjects, and each getter hands out the live
 * subject itself, so callers both subscribe to it and push values into it with onNext. A
 * BehaviorSubject replays its latest value to every new subscriber, and seven of them start with a
 * default, while model data, the selected spot and the two access flags start empty and emit
 * nothing until a first onNext. Five of the defaulted choices (render mode, overlay model, map
 * type, parameter type and marker overlay) are kept across restarts: saveState writes them with
 * Gson as one SharedPreferences string under "forecastMapState", and restoreState pushes back each
 * one that parses. If restoreState runs after subscribers attach, they see the defaults first and
 * then the restored values.
 */
package app.forecast.map;

import android.content.SharedPreferences;
import android.location.Location;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.map.overlay.SpotMapItem;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.ForecastMapV3Metadata;
import com.galtevia.data.GoogleMapType;
import com.galtevia.data.Optional;
import com.galtevia.data.OverlayRenderMode;
import com.galtevia.forecast.map.data.MarkerOverlay;
import com.galtevia.forecast.map.data.OverlayModel;
import com.galtevia.forecast.map.data.OverlayParameterType;

import com.google.gson.Gson;

import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

public final class ForecastMapViewModel extends ViewModel {
    /**
     * Created without a value, so a subscriber receives nothing from it until the first model data
     * is pushed.
     */
    private final BehaviorSubject<ForecastMapModelData> modelDataSubject;
    private final BehaviorSubject<GoogleMapType> mapTypeSubject;
    private final BehaviorSubject<MarkerOverlay> markerOverlaySubject;
    private final BehaviorSubject<OverlayModel> overlayModelSubject;
    private final BehaviorSubject<OverlayParameterType> parameterTypeSubject;
    private final BehaviorSubject<OverlayRenderMode> renderModeSubject;
    private final BehaviorSubject<ForecastMapV3Metadata> metadataSubject;
    private final BehaviorSubject<Boolean> showLegendSubject;
    private final BehaviorSubject<Boolean> showLoadingSubject;
    private final BehaviorSubject<Long> horizonSubject;
    /**
     * Starts empty; because RxJava 3 subjects reject null, any no-selection state has to travel
     * inside the Optional wrapper rather than as null.
     */
    private final BehaviorSubject<Optional<SpotMapItem>> selectedSpotSubject;
    // Whether the PRO features (full access) and the extended features are unlocked; the fragment
    // forwards the authorization service's answers here.
    private final BehaviorSubject<Boolean> fullAccessSubject = BehaviorSubject.create();
    /**
     * Like fullAccessSubject, this starts with no value, so anything waiting on it stays idle
     * until the first answer is pushed.
     */
    private final BehaviorSubject<Boolean> extendedAccessSubject = BehaviorSubject.create();
    // Asks the map to request the overlay again.
    private final PublishSubject<Object> overlayRequestSubject = PublishSubject.create();
    /**
     * A plain field rather than a subject, so changes are not observed by anyone; it is null until
     * setLastLocation runs and is not written by saveState.
     */
    private Location lastLocation;

    static {
        // The instance is discarded, and Companion declares no members, so this only runs its
        // constructor.
        new Companion(null);
    }

    /**
     * Each subject is built in a local, null-checked, then assigned; createDefault seeds the value
     * replayed to subscribers, while create() leaves the subject empty. The checks throw
     * NullPointerException with the quoted text as message only if a factory returned null.
     */
    public ForecastMapViewModel() {
        BehaviorSubject<OverlayRenderMode> renderMode =
                BehaviorSubject.createDefault(OverlayRenderMode.GRADIENT);
        Intrinsics.checkNotNullExpressionValue(renderMode, "createDefault(OverlayRenderMode.GRADIENT)");
        this.renderModeSubject = renderMode;
        BehaviorSubject<Boolean> showLoading = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(showLoading, "create()");
        this.showLoadingSubject = showLoading;
        BehaviorSubject<Boolean> showLegend = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(showLegend, "create()");
        this.showLegendSubject = showLegend;
        BehaviorSubject<OverlayModel> overlayModel =
                BehaviorSubject.createDefault(OverlayModel.FORECAST);
        Intrinsics.checkNotNullExpressionValue(overlayModel, "createDefault(OverlayModel.FORECAST)");
        this.overlayModelSubject = overlayModel;
        BehaviorSubject<GoogleMapType> mapType =
                BehaviorSubject.createDefault(GoogleMapType.NONE);
        Intrinsics.checkNotNullExpressionValue(mapType, "createDefault(GoogleMapType.NONE)");
        this.mapTypeSubject = mapType;
        BehaviorSubject<ForecastMapModelData> modelData = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(modelData, "create()");
        this.modelDataSubject = modelData;
        BehaviorSubject<OverlayParameterType> parameterType =
                BehaviorSubject.createDefault(OverlayParameterType.WIND);
        Intrinsics.checkNotNullExpressionValue(parameterType, "createDefault(OverlayParameterType.WIND)");
        this.parameterTypeSubject = parameterType;
        // EMPTY gives metadata subscribers a non-null value straight away instead of waiting for
        // real metadata.
        BehaviorSubject<ForecastMapV3Metadata> metadata =
                BehaviorSubject.createDefault(ForecastMapV3Metadata.Companion.getEMPTY());
        Intrinsics.checkNotNullExpressionValue(metadata, "createDefault(EMPTY)");
        this.metadataSubject = metadata;
        BehaviorSubject<MarkerOverlay> markerOverlay =
                BehaviorSubject.createDefault(MarkerOverlay.FAVORITES);
        Intrinsics.checkNotNullExpressionValue(markerOverlay, "createDefault(MarkerOverlay.FAVORITES)");
        this.markerOverlaySubject = markerOverlay;
        // The horizon starts at 0L, so a subscriber that attaches before any selection first
        // receives 0.
        BehaviorSubject<Long> horizon =
                BehaviorSubject.createDefault(0L);
        Intrinsics.checkNotNullExpressionValue(horizon, "createDefault(DataOverlay.DEFAULT_HORIZON)");
        this.horizonSubject = horizon;
        // No initial value, so subscribers get no emission until the first selection, or Optional
        // holding none, is pushed.
        BehaviorSubject<Optional<SpotMapItem>> selectedSpot = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(selectedSpot, "create()");
        this.selectedSpotSubject = selectedSpot;
    }

    /**
     * The getters return the subject objects themselves, not snapshots, so any caller can also
     * push values that every other subscriber then receives.
     */
    public final BehaviorSubject<ForecastMapModelData> getModelDataSubject() {
        return this.modelDataSubject;
    }

    public final BehaviorSubject<GoogleMapType> getMapTypeSubject() {
        return this.mapTypeSubject;
    }

    public final BehaviorSubject<MarkerOverlay> getMarkerOverlaySubject() {
        return this.markerOverlaySubject;
    }

    public final BehaviorSubject<OverlayModel> getOverlayModelSubject() {
        return this.overlayModelSubject;
    }

    public final BehaviorSubject<OverlayParameterType> getParameterTypeSubject() {
        return this.parameterTypeSubject;
    }

    public final BehaviorSubject<OverlayRenderMode> getRenderModeSubject() {
        return this.renderModeSubject;
    }

    public final BehaviorSubject<ForecastMapV3Metadata> getMetadataSubject() {
        return this.metadataSubject;
    }

    // The fragment gates the extended features (barbs, report markers) by this flag.
    public final BehaviorSubject<Boolean> getShowLegendSubject() {
        // Returns extendedAccessSubject, not the showLegendSubject field; the same object is also
        // returned by getExtendedAccessSubject and getExtendedFeaturesEnabled.
        return this.extendedAccessSubject;
    }

    // The fragment gates the PRO features (superforecast, arrows, temperature, rain, animation) by
    // this flag.
    public final BehaviorSubject<Boolean> getShowLoadingSubject() {
        // Returns fullAccessSubject, not the showLoadingSubject field; getFullAccessSubject and
        // getProFeaturesEnabled return this same object too.
        return this.fullAccessSubject;
    }

    public final BehaviorSubject<Long> getHorizonSubject() {
        return this.horizonSubject;
    }

    public final BehaviorSubject<Optional<SpotMapItem>> getSelectedSpotSubject() {
        return this.selectedSpotSubject;
    }

    public final BehaviorSubject<Boolean> getFullAccessSubject() {
        return this.fullAccessSubject;
    }

    public final BehaviorSubject<Boolean> getExtendedAccessSubject() {
        return this.extendedAccessSubject;
    }

    /**
     * A PublishSubject replays nothing, so a request pushed while no one is subscribed is dropped,
     * and a late subscriber only sees later requests.
     */
    public final PublishSubject<Object> getOverlayRequestSubject() {
        return this.overlayRequestSubject;
    }

    // The names the fragment also reads the same subjects by: the selected horizon, the base map
    // type (overlay settings), the map metadata (map settings), the parameter type, and the two
    // feature flags.
    public final BehaviorSubject<Long> getSelectedHorizonSubject() {
        return this.horizonSubject;
    }

    /**
     * Third accessor for horizonSubject; a value pushed through it, getHorizonSubject or
     * getSelectedHorizonSubject reaches subscribers of all three.
     */
    public final BehaviorSubject<Long> getSelectedHorizon() {
        return this.horizonSubject;
    }

    /**
     * Same object as getMapTypeSubject, so both names carry the base map type.
     */
    public final BehaviorSubject<GoogleMapType> getOverlaySettingsSubject() {
        return this.mapTypeSubject;
    }

    /**
     * Same object as getMetadataSubject, so it starts with the EMPTY metadata.
     */
    public final BehaviorSubject<ForecastMapV3Metadata> getMapSettingsSubject() {
        return this.metadataSubject;
    }

    public final BehaviorSubject<OverlayParameterType> getOverlayParameterType() {
        return this.parameterTypeSubject;
    }

    /**
     * Same subject as getFullAccessSubject and getShowLoadingSubject.
     */
    public final BehaviorSubject<Boolean> getProFeaturesEnabled() {
        return this.fullAccessSubject;
    }

    /**
     * Same subject as getExtendedAccessSubject and getShowLegendSubject.
     */
    public final BehaviorSubject<Boolean> getExtendedFeaturesEnabled() {
        return this.extendedAccessSubject;
    }

    /**
     * Returns null until setLastLocation has been called.
     */
    public final Location getLastLocation() {
        return this.lastLocation;
    }

    /**
     * Parses the saved JSON into a ForecastMapState and pushes each non-null field into its
     * subject; anything that fails to parse is logged and leaves every subject as it was.
     */
    public final void restoreState(SharedPreferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        // With no saved string the default is empty, and Gson returns null for empty input, so the
        // method returns early at the null check and the constructor defaults stay.
        String payload = preferences.getString("forecastMapState", "");
        Gson adapter = new Gson();
        try {
            // Gson fills the fields by matching JSON keys to field names; malformed JSON throws
            // here, before any subject is touched, and lands in the catch.
            ForecastMapState state = adapter.fromJson(payload, ForecastMapState.class);
            if (state == null) {
                return;
            }
            // Each field is checked on its own, so a key missing from the JSON only skips that
            // subject. For example, a string lacking activeParameterType still restores the other
            // four and leaves WIND in place.
            OverlayRenderMode renderMode = state.getRenderMode();
            if (renderMode != null) {
                getRenderModeSubject().onNext(renderMode);
            }
            OverlayModel overlayModel = state.getOverlayModel();
            if (overlayModel != null) {
                getOverlayModelSubject().onNext(overlayModel);
            }
            GoogleMapType mapType = state.getMapType();
            if (mapType != null) {
                getMapTypeSubject().onNext(mapType);
            }
            OverlayParameterType parameterType = state.getParameterType();
            if (parameterType != null) {
                getParameterTypeSubject().onNext(parameterType);
            }
            MarkerOverlay markerOverlay = state.getMarkerOverlay();
            if (markerOverlay != null) {
                getMarkerOverlaySubject().onNext(markerOverlay);
            }
        } catch (Exception e10) {
            // The exception is logged and swallowed, so a corrupt saved state never stops the
            // screen; it simply keeps the current values.
            app.logging.ErrorLogger.INSTANCE.logException(e10);
        }
    }

    /**
     * Snapshots the five persisted subjects with getValue; each was seeded by createDefault and
     * RxJava 3 rejects null onNext, so the values are non-null unless a subject was completed or
     * errored.
     */
    public final void saveState(SharedPreferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        ForecastMapState state = new ForecastMapState(
                this.renderModeSubject.getValue(),
                this.overlayModelSubject.getValue(),
                this.mapTypeSubject.getValue(),
                this.parameterTypeSubject.getValue(),
                this.markerOverlaySubject.getValue()
        );
        // By default Gson leaves null fields out of the output, so a null value is saved as a
        // missing key, which restoreState skips.
        String payload = new Gson().toJson(state);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a restoreState right after reads the new string.
        preferences.edit().putString("forecastMapState", payload).apply();
    }

    public final void setLastLocation(Location location) {
        this.lastLocation = location;
    }

    // Stored as JSON in the shared preferences; the field names are the JSON keys.
    private static final class ForecastMapState {
        /**
         * Renaming any of these fields changes its JSON key, so strings saved earlier read back
         * null for it and restoreState keeps that subject's default.
         */
        private final OverlayRenderMode activeRenderMode;
        private final OverlayModel activeOverlayModel;
        private final GoogleMapType activeMapViewType;
        private final OverlayParameterType activeParameterType;
        private final MarkerOverlay activeMarkerOverlay;

        /**
         * Parameters come in the same order saveState passes them; each has a distinct type, so a
         * swapped argument fails to compile.
         */
        public ForecastMapState(
                OverlayRenderMode activeRenderMode,
                OverlayModel activeOverlayModel,
                GoogleMapType activeMapViewType,
                OverlayParameterType activeParameterType,
                MarkerOverlay activeMarkerOverlay
        ) {
            this.activeRenderMode = activeRenderMode;
            this.activeOverlayModel = activeOverlayModel;
            this.activeMapViewType = activeMapViewType;
            this.activeParameterType = activeParameterType;
            this.activeMarkerOverlay = activeMarkerOverlay;
        }

        public final GoogleMapType getMapType() {
            return this.activeMapViewType;
        }

        public final MarkerOverlay getMarkerOverlay() {
            return this.activeMarkerOverlay;
        }

        public final OverlayModel getOverlayModel() {
            return this.activeOverlayModel;
        }

        public final OverlayParameterType getParameterType() {
            return this.activeParameterType;
        }

        public final OverlayRenderMode getRenderMode() {
            return this.activeRenderMode;
        }

        /**
         * Identity comparison suffices because every field is an enum or null; two states are
         * equal only when all five fields match, with null equal to null.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ForecastMapState)) {
                return false;
            }
            ForecastMapState that = (ForecastMapState) other;
            if (this.activeRenderMode != that.activeRenderMode) {
                return false;
            }
            if (this.activeOverlayModel != that.activeOverlayModel) {
                return false;
            }
            if (this.activeMapViewType != that.activeMapViewType) {
                return false;
            }
            if (this.activeParameterType != that.activeParameterType) {
                return false;
            }
            return this.activeMarkerOverlay == that.activeMarkerOverlay;
        }

        /**
         * Classic 31-multiplier hash with null counted as 0, consistent with equals; a state with
         * all five fields null hashes to 0.
         */
        @Override
        public int hashCode() {
            int result = this.activeRenderMode == null ? 0 : this.activeRenderMode.hashCode();
            result = (result * 31) + (this.activeOverlayModel == null ? 0 : this.activeOverlayModel.hashCode());
            result = (result * 31) + (this.activeMapViewType == null ? 0 : this.activeMapViewType.hashCode());
            result = (result * 31) + (this.activeParameterType == null ? 0 : this.activeParameterType.hashCode());
            result = (result * 31) + (this.activeMarkerOverlay == null ? 0 : this.activeMarkerOverlay.hashCode());
            return result;
        }

        /**
         * Lists the five fields under their own names, in declaration order.
         */
        @Override
        public String toString() {
            return "ForecastMapState("
                    + "activeRenderMode=" + this.activeRenderMode
                    + ", activeOverlayModel=" + this.activeOverlayModel
                    + ", activeMapViewType=" + this.activeMapViewType
                    + ", activeParameterType=" + this.activeParameterType
                    + ", activeMarkerOverlay=" + this.activeMarkerOverlay
                    + ")";
        }
    }

    /**
     * Declares no members; the static initializer only constructs it.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this just delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
