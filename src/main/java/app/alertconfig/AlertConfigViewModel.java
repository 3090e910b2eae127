/*
 * Keeps a user's alert configs in a local list and reports server operations through two LiveData
 * streams: alertConfigsResult for list operations and alertConfigResult for single-config ones.
 * Add, update, delete, save-all and refresh check the session, post waiting, set loading and
 * subscribe a service call on the io scheduler, observed on the main thread. The consumer classes
 * re-enter through the static dispatch methods into private handlers that post stopWaiting, then
 * success, error or ready. Editing works on selectedConfig against the originalConfig snapshot,
 * and add, update and delete results end with refreshAlertConfigs, which does nothing while
 * loading is true.
 */
package app.alertconfig;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.api.AlertConfigService;
import app.forecast.UserSession;
import kotlin.jvm.internal.DefaultConstructorMarker;
import resource.Resource;

import com.galtevia.api.exception.GalteviaClientOutdatedException;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaUnexpectedErrorException;
import com.galtevia.api.exception.GalteviaUserNotAuthenticatedException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;
import com.galtevia.data.UserId;
import com.galtevia.data.alertconfig.AlertConfig;
import com.galtevia.data.alertconfig.WindFCAlertConfigContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AlertConfigViewModel will handle data operations regarding the AlertConfig management,
 * while keeping the current data in as a LiveData.
 */

public final class AlertConfigViewModel extends ViewModel {
    /**
     * List-level status stream; a successful load posts the alertConfigs list itself as the
     * success value.
     */
    private final MutableLiveData<Resource<List<AlertConfig>>> alertConfigsResult;
    /**
     * Status stream for add, update, delete and saveSelectedConfig; add and update success carry
     * the affected config.
     */
    private final MutableLiveData<Resource<AlertConfig>> alertConfigResult;
    /**
     * Local cache of the server list, refilled by handleListResult and appended to by onAddResult;
     * it decides add versus update in saveSelectedConfig and feeds hasReachedLimit,
     * hasAllEditableConfigs and createAlertConfig.
     */
    private final List<AlertConfig> alertConfigs;
    private final AlertConfigService alertConfigService;
    /**
     * Holds every request subscription so onCleared can drop them together.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    private final UserSession sessionService;
    /**
     * Config being edited; a clone when picked from the cache, so edits leave the cached entry
     * untouched until the next reload.
     */
    private AlertConfig selectedConfig;
    /**
     * Change-detection snapshot; null after createAlertConfig, which makes hasUnsavedChanges
     * report true.
     */
    private AlertConfig originalConfig;
    private final io.reactivex.rxjava3.core.Scheduler ioScheduler;
    private final io.reactivex.rxjava3.core.Scheduler mainScheduler;
    /**
     * True from the start of a request until its handler runs; refreshAlertConfigs skips while it
     * is set, so handlers clear it before refreshing.
     */
    private boolean loading;

    static {
        new Companion(null);
    }

    // Entry points for the result consumers.
    public static void dispatchListError(final AlertConfigViewModel viewModel, final Throwable error) {
        onListError(viewModel, error);
    }

    public static void dispatchDeleteResult(final AlertConfigViewModel viewModel, final ApiResult result) {
        onDeleteResult(viewModel, result);
    }

    public static void dispatchListResult(final AlertConfigViewModel viewModel, final ApiResult listApiResult) {
        onListResult(viewModel, listApiResult);
    }

    public static void dispatchUpdateResult(final AlertConfigViewModel viewModel, final AlertConfig alertConfig, final ApiResult result) {
        onUpdateResult(viewModel, alertConfig, result);
    }

    public static void dispatchAddResult(final AlertConfigViewModel viewModel, final AlertConfig alertConfig, final ApiResult result) {
        onAddResult(viewModel, alertConfig, result);
    }

    public static void dispatchSaveAllResult(final AlertConfigViewModel viewModel, final ApiResult result) {
        onSaveAllResultCallback(viewModel, result);
    }

    /**
     * Success carries the new id in component2 and failure the exception in component3; with both
     * null only stopWaiting is posted before the refresh.
     */
    private static final void onAddResult(final AlertConfigViewModel viewModel, final AlertConfig alertConfig, final ApiResult result) {
        Integer id = (Integer) result.component2();
        GalteviaException exception = result.component3();
        // Cleared before the closing refreshAlertConfigs, which would otherwise be skipped.
        viewModel.loading = false;
        viewModel.getAlertConfigResultLiveData().setValue(Resource.Companion.stopWaiting());
        if (id != null) {
            // The server id replaces the negative temporary id from createAlertConfig, e.g. -3
            // becomes 17, and the config joins the cache.
            alertConfig.setId(id);
            viewModel.alertConfigs.add(alertConfig);
            viewModel.getAlertConfigResultLiveData().setValue(Resource.Companion.success(alertConfig));
        }
        if (exception != null) {
            viewModel.getAlertConfigResultLiveData().setValue(Resource.Companion.error(exception));
            viewModel.getAlertConfigResultLiveData().setValue(Resource.Companion.ready());
        }
        viewModel.refreshAlertConfigs();
    }

    /**
     * Stores a clone of selectedConfig as the change-detection baseline; selectedConfig must not
     * be null here. If cloning throws, the earlier snapshot stays.
     */
    private final void backupOriginalConfig() {
        try {
            AlertConfig selected = this.selectedConfig;
            this.originalConfig = selected.clone();
        } catch (CloneNotSupportedException ex) {
        }
    }

    /**
     * A true component2 posts ready rather than success; an exception is posted as error with no
     * ready after it. The deleted entry stays in the cache until the closing refresh replaces the
     * list.
     */
    private static final void onDeleteResult(final AlertConfigViewModel viewModel, final ApiResult result) {
        Boolean success = (Boolean) result.component2();
        GalteviaException exception = result.component3();
        viewModel.loading = false;
        viewModel.getAlertConfigResultLiveData().setValue(Resource.Companion.stopWaiting());

        if (success != null && success) {
            viewModel.getAlertConfigResultLiveData().setValue(Resource.Companion.ready());
        }

        if (exception != null) {
            viewModel.getAlertConfigResultLiveData().setValue(Resource.Companion.error(exception));
        }

        viewModel.refreshAlertConfigs();
    }

    /**
     * Runs after loading was cleared. With data, the cache is emptied, then either refilled and
     * posted as success, or, if any config lacks content and has an unsupported version, left
     * empty with GalteviaClientOutdatedException posted as error then ready. Without data, the
     * result's exception, if any, is posted as error then ready; otherwise only ready.
     */
    private final void handleListResult(final ApiResult<List<AlertConfig>> result) {
        List<AlertConfig> configs = result.getData();
        AlertConfig alertConfig;
        MutableLiveData<Resource<List<AlertConfig>>> liveData;
        Resource.ResourceFactory factory;
        GalteviaException exception;
        if (configs != null) {
            // Cleared before the version check, so a rejected list leaves the cache empty rather
            // than stale.
            this.alertConfigs.clear();
            boolean hasUnsupportedVersion = false;
            Iterator<AlertConfig> iterator = configs.iterator();

            while (iterator.hasNext()) {
                alertConfig = iterator.next();
                // Both conditions must hold: a config with content but an unsupported version does
                // not reject the list. One match among, say, three configs rejects all three.
                if (alertConfig.getAlertConfigContent() == null && !alertConfig.isSupportedVersion()) {
                    hasUnsupportedVersion = true;
                }
            }

            if (hasUnsupportedVersion) {
                liveData = this.alertConfigsResult;
                factory = Resource.Companion;
                exception = new GalteviaClientOutdatedException();
                liveData.setValue(factory.error(exception));
                this.alertConfigsResult.setValue(factory.ready());
            } else {
                this.alertConfigs.addAll(configs);
                this.alertConfigsResult.setValue(Resource.Companion.success(this.alertConfigs));
            }
        } else if (result.getException() != null) {
            liveData = this.alertConfigsResult;
            factory = Resource.Companion;
            exception = result.getException();
            liveData.setValue(factory.error(exception));
            this.alertConfigsResult.setValue(factory.ready());
        } else {
            this.alertConfigsResult.setValue(Resource.Companion.ready());
        }

    }

    /**
     * Loading is cleared and stopWaiting posted before the outcome is handled.
     */
    private static final void onListResult(final AlertConfigViewModel viewModel, final ApiResult listApiResult) {
        viewModel.loading = false;
        viewModel.getAlertConfigsResultLiveData().setValue(Resource.Companion.stopWaiting());
        viewModel.handleListResult(listApiResult);
    }

    /**
     * Any Throwable is wrapped in GalteviaUnexpectedErrorException, keeping its localized
     * message and the original as cause. Error is followed by ready.
     */
    private static final void onListError(final AlertConfigViewModel viewModel, final Throwable error) {
        viewModel.loading = false;
        viewModel.getAlertConfigsResultLiveData().setValue(Resource.Companion.stopWaiting());
        viewModel.getAlertConfigsResultLiveData().setValue(Resource.Companion.error(new GalteviaUnexpectedErrorException(error.getLocalizedMessage(), error)));
        viewModel.getAlertConfigsResultLiveData().setValue(Resource.Companion.ready());
    }

    /**
     * Counts only cached configs: 49 gives false, 50 gives true, and an empty cache gives false.
     */
    public final boolean hasReachedLimit() {
        return this.alertConfigs.size() >= 50;
    }

    /**
     * Does nothing without a selection or without unsaved changes. A config that is not editable
     * is refused with GalteviaClientOutdatedException before login is checked.
     */
    public final void saveSelectedConfig() {
        if (this.selectedConfig != null && this.hasUnsavedChanges()) {
            AlertConfig selected = this.selectedConfig;
            if (!selected.isEditable()) {
                this.alertConfigResult.setValue(Resource.Companion.error(new GalteviaClientOutdatedException()));
                this.alertConfigResult.setValue(Resource.Companion.ready());
                return;
            }

            if (this.sessionService.isLoggedIn()) {
                // Snapshot taken before the request, so hasUnsavedChanges reads false from here on
                // whatever the server answers.
                this.backupOriginalConfig();
                // contains uses AlertConfig.equals: a clone from selectAlertConfig counts as
                // stored only if equals matches it with its cached original, while a config from
                // createAlertConfig is not cached and is therefore added.
                if (!this.alertConfigs.contains(this.selectedConfig)) {
                    AlertConfig configToAdd = this.selectedConfig;
                    this.addAlertConfig(configToAdd);
                } else {
                    AlertConfig configToUpdate = this.selectedConfig;
                    this.updateAlertConfig(configToUpdate);
                }
            } else {
                this.alertConfigResult.setValue(Resource.Companion.error(new GalteviaUserNotAuthenticatedException()));
                this.alertConfigResult.setValue(Resource.Companion.ready());
            }
        }
    }

    /**
     * stopWaiting comes first; true data posts ready and refreshes, and an exception posts error
     * then ready. Both branches can run for one result.
     */
    private final void handleSaveAllResult(final ApiResult<Boolean> result) {
        this.alertConfigsResult.setValue(Resource.Companion.stopWaiting());
        this.loading = false;
        if (result.getData() != null && result.getData()) {
            this.alertConfigsResult.setValue(Resource.Companion.ready());
            // loading was cleared just above, so this refresh is not skipped.
            refreshAlertConfigs();
        }

        if (result.getException() != null) {
            this.alertConfigsResult.setValue(Resource.Companion.error(result.getException()));
            this.alertConfigsResult.setValue(Resource.Companion.ready());
        }

    }

    private static final void onSaveAllResultCallback(final AlertConfigViewModel viewModel, final ApiResult result) {
        viewModel.handleSaveAllResult(result);
    }

    /**
     * Success posts the config that was sent, not a reloaded copy; the refresh that follows
     * replaces the cache with the server's list.
     */
    private static final void onUpdateResult(final AlertConfigViewModel viewModel, final AlertConfig alertConfig, final ApiResult result) {
        Boolean success = (Boolean) result.component2();
        GalteviaException exception = result.component3();
        viewModel.getAlertConfigResultLiveData().setValue(Resource.Companion.stopWaiting());
        viewModel.loading = false;

        if (success != null && success) {
            viewModel.getAlertConfigResultLiveData().setValue(Resource.Companion.success(alertConfig));
        }

        if (exception != null) {
            viewModel.getAlertConfigResultLiveData().setValue(Resource.Companion.error(exception));
            viewModel.getAlertConfigResultLiveData().setValue(Resource.Companion.ready());
        }

        viewModel.refreshAlertConfigs();
    }

    /**
     * Logged out: GalteviaUserNotAuthenticatedException and then ready go to alertConfigResult,
     * and the service is not called. addAlertConfig and deleteAlertConfig follow the same rule.
     */
    public final void updateAlertConfig(AlertConfig alertConfig) {
        if (this.sessionService.isLoggedIn()) {
            UserId userId = this.sessionService.getUserId();
            this.alertConfigResult.setValue(Resource.Companion.waiting());
            this.loading = true;
            // UpdateResultConsumer keeps alertConfig so onUpdateResult can post it back on
            // success.
            this.disposables.add(this.alertConfigService.updateAlertConfig(alertConfig, userId).subscribeOn(this.ioScheduler).observeOn(this.mainScheduler).subscribe(new UpdateResultConsumer(this, alertConfig)));
        } else {
            this.alertConfigResult.setValue(Resource.Companion.error(new GalteviaUserNotAuthenticatedException()));
            this.alertConfigResult.setValue(Resource.Companion.ready());
        }
    }

    /**
     * Sends the whole list in one call and reports on alertConfigsResult; when logged out only the
     * error is posted, with no ready after it.
     */
    public final void saveAlertConfigs(List<AlertConfig> alertConfigs) {
        if (this.sessionService.isLoggedIn()) {
            UserId userId = this.sessionService.getUserId();
            this.alertConfigsResult.setValue(Resource.Companion.waiting());
            this.loading = true;
            this.disposables.add(this.alertConfigService.saveAlertConfigs(alertConfigs, userId).subscribeOn(this.ioScheduler).observeOn(this.mainScheduler).subscribe(new SaveAllResultConsumer(this)));
        } else {
            this.alertConfigsResult.setValue(Resource.Companion.error(new GalteviaUserNotAuthenticatedException()));
        }
    }

    @Override
    protected void onCleared() {
        // Disposing pending requests keeps their consumers from posting into LiveData after the
        // ViewModel ends.
        this.disposables.clear();
        super.onCleared();
    }

    public final void addAlertConfig(AlertConfig alertConfig) {
        if (this.sessionService.isLoggedIn()) {
            UserId userId = this.sessionService.getUserId();
            this.loading = true;
            this.alertConfigResult.setValue(Resource.Companion.waiting());
            // AddResultConsumer keeps alertConfig so onAddResult can give it the server id and
            // cache it.
            this.disposables.add(this.alertConfigService.addAlertConfig(alertConfig, userId).subscribeOn(this.ioScheduler).observeOn(this.mainScheduler).subscribe(new AddResultConsumer(this, alertConfig)));
        } else {
            this.alertConfigResult.setValue(Resource.Companion.error(new GalteviaUserNotAuthenticatedException()));
            this.alertConfigResult.setValue(Resource.Companion.ready());
        }
    }

    /**
     * Starts a new unsaved config for spot and makes it the selection without touching the cache.
     */
    public final void createAlertConfig(Spot spot) {
        // minId starts at 0, so it ends as the lowest cached id capped at zero: ids 5 and -2 give
        // -2, then -3 after the decrement; an empty cache gives -1.
        int minId = 0;
        Iterator<AlertConfig> itr = this.alertConfigs.iterator();

        while (itr.hasNext()) {
            AlertConfig config = itr.next();
            minId = Math.min(config.getId(), minId);
        }

        // temporary id below zero and below every existing id
        this.selectedConfig = new AlertConfig(--minId, spot.getSpotId(), 2);
        AlertConfig selected = this.selectedConfig;
        selected.setAlertConfigContent(new WindFCAlertConfigContent());
        AlertConfig current = this.selectedConfig;
        current.setSource(ForecastModel.GFS);
        current = this.selectedConfig;
        current.setSpot(spot);
        current = this.selectedConfig;
        // Display order equals the cache size, e.g. 4 cached configs give 4.
        current.setDisplayOrder(this.alertConfigs.size());
        // A null snapshot makes hasUnsavedChanges true, so saveSelectedConfig sends the new config
        // even unedited.
        this.originalConfig = null;
    }

    /**
     * Sends only the id; the cache is not changed here, and onDeleteResult refreshes it from the
     * server.
     */
    public final void deleteAlertConfig(AlertConfig alertConfig) {
        if (this.sessionService.isLoggedIn()) {
            this.alertConfigResult.setValue(Resource.Companion.waiting());
            this.loading = true;
            UserId userId = this.sessionService.getUserId();
            this.disposables.add(this.alertConfigService.deleteAlertConfig(alertConfig.getId(), userId).subscribeOn(this.ioScheduler).observeOn(this.mainScheduler).subscribe(new DeleteResultConsumer(this)));
        } else {
            this.alertConfigResult.setValue(Resource.Companion.error(new GalteviaUserNotAuthenticatedException()));
            this.alertConfigResult.setValue(Resource.Companion.ready());
        }

    }

    public final void selectAlertConfig(AlertConfig alertConfig) {
        // a stored config is edited as a copy
        if (this.alertConfigs.contains(alertConfig)) {
            try {
                AlertConfig clone = alertConfig.clone();
                this.selectedConfig = clone;
            } catch (CloneNotSupportedException ex) {
            }
        } else {
            // A config not in the cache, such as one from createAlertConfig, is selected as the
            // same object.
            this.selectedConfig = alertConfig;
        }

        // If cloning failed above, selectedConfig keeps its previous value and that value becomes
        // the snapshot.
        this.backupOriginalConfig();
    }

    /**
     * Does nothing while a request is loading or when logged out, posting nothing in either case.
     */
    public final void refreshAlertConfigs() {
        if (!this.loading) {
            if (this.sessionService.isLoggedIn()) {
                UserId userId = this.sessionService.getUserId();
                this.alertConfigsResult.setValue(Resource.Companion.waiting());
                this.loading = true;
                // Two consumers: ListResultConsumer for an ApiResult, including one carrying an
                // exception, and ListErrorConsumer for an error signalled by the stream itself.
                this.disposables.add(this.alertConfigService.getAlertConfigs(userId, true, true).subscribeOn(this.ioScheduler).observeOn(this.mainScheduler).subscribe(new ListResultConsumer(this), new ListErrorConsumer(this)));
            }

        }
    }

    public final AlertConfig getSelectedConfig() {
        return this.selectedConfig;
    }

    public final MutableLiveData<Resource<List<AlertConfig>>> getAlertConfigsResultLiveData() {
        return this.alertConfigsResult;
    }

    public final MutableLiveData<Resource<AlertConfig>> getAlertConfigResultLiveData() {
        return this.alertConfigResult;
    }

    /**
     * False without a selection; true when there is no snapshot or isChanged reports a difference
     * from it.
     */
    public final boolean hasUnsavedChanges() {
        AlertConfig selected = this.selectedConfig;
        boolean result;
        if (selected != null) {
            if (this.originalConfig != null) {
                AlertConfig original = this.originalConfig;
                if (!selected.isChanged(original)) {
                    result = false;
                    return result;
                }
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * False for an empty cache; otherwise true only if every cached config is editable. Once false
     * it stays false: editable, not editable, editable gives false.
     */
    public final boolean hasAllEditableConfigs() {
        boolean allEditable = !this.alertConfigs.isEmpty();
        Iterator<AlertConfig> itr = this.alertConfigs.iterator();

        while (itr.hasNext()) {
            AlertConfig config = itr.next();
            if (allEditable && config.isEditable()) {
                continue;
            }

            allEditable = false;
        }

        return allEditable;
    }

    /**
     * Work runs on the io scheduler and results are observed on the main thread, where the
     * handlers call LiveData.setValue, which must run on the main thread.
     */
    public AlertConfigViewModel(final AlertConfigService alertConfigService, final UserSession sessionService) {
        super();
        this.alertConfigsResult = new MutableLiveData<>();
        this.alertConfigResult = new MutableLiveData<>();
        this.alertConfigs = new ArrayList<>();
        this.disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        this.alertConfigService = alertConfigService;
        this.sessionService = sessionService;
        io.reactivex.rxjava3.core.Scheduler scheduler = schedulers.Schedulers.io();
        this.ioScheduler = scheduler;
        scheduler = app.scheduling.AndroidSchedulers.mainThread();
        this.mainScheduler = scheduler;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
