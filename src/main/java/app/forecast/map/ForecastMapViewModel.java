package app.forecast.map;

import android.content.SharedPreferences;
import android.location.Location;

import androidx.lifecycle.ViewModel;

import app.kotlin.DefaultConstructorMarker;
import app.kotlin.Intrinsics;
import app.map.overlay.SpotMapItem;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.ForecastMapV3Metadata;
import com.galtevia.data.GoogleMapType;
import com.galtevia.data.Optional;
import com.galtevia.data.OverlayRenderMode;
import com.galtevia.forecast.map.data.MarkerOverlay;
import com.galtevia.forecast.map.data.OverlayModel;
import com.galtevia.forecast.map.data.OverlayParameterType;

import gson.Gson;

/**
 * Holds the forecast map's UI choices as BehaviorSubjects, so each new subscriber gets the latest
 * value at once. Being a ViewModel, it survives fragment recreation on configuration changes.
 */
public final class ForecastMapViewModel extends ViewModel {
    private final subjects.BehaviorSubject<ForecastMapModelData> modelDataSubject;
    private final subjects.BehaviorSubject<GoogleMapType> mapTypeSubject;
    private final subjects.BehaviorSubject<MarkerOverlay> markerOverlaySubject;
    private final subjects.BehaviorSubject<OverlayModel> overlayModelSubject;
    private final subjects.BehaviorSubject<OverlayParameterType> parameterTypeSubject;
    private final subjects.BehaviorSubject<OverlayRenderMode> renderModeSubject;
    private final subjects.BehaviorSubject<ForecastMapV3Metadata> metadataSubject;
    private final subjects.BehaviorSubject<Boolean> showLegendSubject;
    private final subjects.BehaviorSubject<Boolean> showLoadingSubject;
    private final subjects.BehaviorSubject<Long> horizonSubject;
    private final subjects.BehaviorSubject<Optional<SpotMapItem>> selectedSpotSubject;
    /**
     * This is a plain field, not a subject, so setting it notifies no one. It stays null until
     * setLastLocation is called.
     */
    private Location lastLocation;

    static {
        new Companion(null);
    }

    public ForecastMapViewModel() {
        // Subjects built with createDefault emit their default on subscribe. Those built with
        // create() emit nothing until the first onNext, so observers of model data, loading,
        // legend and selected spot wait for a real value.
        subjects.BehaviorSubject<OverlayRenderMode> renderMode =
                subjects.BehaviorSubject.createDefault(OverlayRenderMode.GRADIENT);
        Intrinsics.checkNotNullExpressionValue(renderMode, "createDefault(OverlayRenderMode.GRADIENT)");
        this.renderModeSubject = renderMode;
        subjects.BehaviorSubject<Boolean> showLoading = subjects.BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(showLoading, "create()");
        this.showLoadingSubject = showLoading;
        subjects.BehaviorSubject<Boolean> showLegend = subjects.BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(showLegend, "create()");
        this.showLegendSubject = showLegend;
        subjects.BehaviorSubject<OverlayModel> overlayModel =
                subjects.BehaviorSubject.createDefault(OverlayModel.FORECAST);
        Intrinsics.checkNotNullExpressionValue(overlayModel, "createDefault(OverlayModel.FORECAST)");
        this.overlayModelSubject = overlayModel;
        subjects.BehaviorSubject<GoogleMapType> mapType =
                subjects.BehaviorSubject.createDefault(GoogleMapType.NONE);
        Intrinsics.checkNotNullExpressionValue(mapType, "createDefault(GoogleMapType.NONE)");
        this.mapTypeSubject = mapType;
        subjects.BehaviorSubject<ForecastMapModelData> modelData = subjects.BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(modelData, "create()");
        this.modelDataSubject = modelData;
        subjects.BehaviorSubject<OverlayParameterType> parameterType =
                subjects.BehaviorSubject.createDefault(OverlayParameterType.WIND);
        Intrinsics.checkNotNullExpressionValue(parameterType, "createDefault(OverlayParameterType.WIND)");
        this.parameterTypeSubject = parameterType;
        subjects.BehaviorSubject<ForecastMapV3Metadata> metadata =
                subjects.BehaviorSubject.createDefault(ForecastMapV3Metadata.Companion.getEMPTY());
        Intrinsics.checkNotNullExpressionValue(metadata, "createDefault(EMPTY)");
        this.metadataSubject = metadata;
        subjects.BehaviorSubject<MarkerOverlay> markerOverlay =
                subjects.BehaviorSubject.createDefault(MarkerOverlay.FAVORITES);
        Intrinsics.checkNotNullExpressionValue(markerOverlay, "createDefault(MarkerOverlay.FAVORITES)");
        this.markerOverlaySubject = markerOverlay;
        subjects.BehaviorSubject<Long> horizon =
                subjects.BehaviorSubject.createDefault(0L);
        Intrinsics.checkNotNullExpressionValue(horizon, "createDefault(DataOverlay.DEFAULT_HORIZON)");
        this.horizonSubject = horizon;
        subjects.BehaviorSubject<Optional<SpotMapItem>> selectedSpot = subjects.BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(selectedSpot, "create()");
        this.selectedSpotSubject = selectedSpot;
    }

    public final subjects.BehaviorSubject<ForecastMapModelData> getModelDataSubject() {
        return this.modelDataSubject;
    }

    public final subjects.BehaviorSubject<GoogleMapType> getMapTypeSubject() {
        return this.mapTypeSubject;
    }

    public final subjects.BehaviorSubject<MarkerOverlay> getMarkerOverlaySubject() {
        return this.markerOverlaySubject;
    }

    public final subjects.BehaviorSubject<OverlayModel> getOverlayModelSubject() {
        return this.overlayModelSubject;
    }

    public final subjects.BehaviorSubject<OverlayParameterType> getParameterTypeSubject() {
        return this.parameterTypeSubject;
    }

    public final subjects.BehaviorSubject<OverlayRenderMode> getRenderModeSubject() {
        return this.renderModeSubject;
    }

    public final subjects.BehaviorSubject<ForecastMapV3Metadata> getMetadataSubject() {
        return this.metadataSubject;
    }

    public final subjects.BehaviorSubject<Boolean> getShowLegendSubject() {
        return this.showLegendSubject;
    }

    public final subjects.BehaviorSubject<Boolean> getShowLoadingSubject() {
        return this.showLoadingSubject;
    }

    public final subjects.BehaviorSubject<Long> getHorizonSubject() {
        return this.horizonSubject;
    }

    public final subjects.BehaviorSubject<Optional<SpotMapItem>> getSelectedSpotSubject() {
        return this.selectedSpotSubject;
    }

    public final Location getLastLocation() {
        return this.lastLocation;
    }

    /**
     * Pushes each saved choice into its subject, skipping nulls so that a missing key keeps the
     * current value. Any exception while parsing or applying is logged and swallowed, never thrown
     * to the caller.
     */
    public final void restoreState(SharedPreferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        // This key must match the one saveState writes, or saved choices are never read back.
        String payload = preferences.getString("forecastMapState", "");
        Gson adapter = new Gson();
        try {
            ForecastMapState state = adapter.fromJson(payload, ForecastMapState.class);
            // Values are applied one at a time, so an exception partway leaves the earlier
            // subjects already updated.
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
            db.ErrorLogger.INSTANCE.logException(e10);
        }
    }

    /**
     * Persists only these five choices. Loading, legend, horizon, metadata, model data, selected
     * spot and last location are not saved.
     */
    public final void saveState(SharedPreferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        // Each of these five subjects was created with a default, so even a fresh ViewModel saves
        // a full set of values.
        ForecastMapState state = new ForecastMapState(
                this.renderModeSubject.getValue(),
                this.overlayModelSubject.getValue(),
                this.mapTypeSubject.getValue(),
                this.parameterTypeSubject.getValue(),
                this.markerOverlaySubject.getValue()
        );
        String payload = new Gson().toJson(state);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting success.
        preferences.edit().putString("forecastMapState", payload).apply();
    }

    public final void setLastLocation(Location location) {
        this.lastLocation = location;
    }

    // Stored as JSON in the shared preferences; the field names are the JSON keys.
    private static final class ForecastMapState {
        /**
         * Renaming a field changes its JSON key, so previously saved state loses that value and
         * restore keeps the default.
         */
        private final OverlayRenderMode activeRenderMode;
        private final OverlayModel activeOverlayModel;
        private final GoogleMapType activeMapViewType;
        private final OverlayParameterType activeParameterType;
        private final MarkerOverlay activeMarkerOverlay;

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
         * Compares each field by reference; a null field equals only null.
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

        @Override
        public int hashCode() {
            // Uses the usual 31-multiplier hash with null counted as 0, which keeps it consistent
            // with equals.
            int result = this.activeRenderMode == null ? 0 : this.activeRenderMode.hashCode();
            result = (result * 31) + (this.activeOverlayModel == null ? 0 : this.activeOverlayModel.hashCode());
            result = (result * 31) + (this.activeMapViewType == null ? 0 : this.activeMapViewType.hashCode());
            result = (result * 31) + (this.activeParameterType == null ? 0 : this.activeParameterType.hashCode());
            result = (result * 31) + (this.activeMarkerOverlay == null ? 0 : this.activeMarkerOverlay.hashCode());
            return result;
        }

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

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
