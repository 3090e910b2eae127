package syncservice;

import android.content.SharedPreferences;

import app.forecast.Clock;
import app.forecast.UserSession;

import com.galtevia.data.ApiResult;
import com.galtevia.data.SyncDataWrapper;
import com.galtevia.data.UserId;

import events.EventBus;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Objects;

import sync.SyncPushResult;
import sync.SyncRepository;
import sync.SyncState;
import timber.log.Timber;

/**
 * Syncs one kind of user data (favorites or settings) between this device and the server, for the
 * logged-in user. A run fetches the server's copy first. Local data changed since the last sync and
 * newer than the server's is pushed; otherwise a server copy that changed since the last sync
 * replaces the local data. A push the server answers with a refresh request (a 409) is followed by
 * a fetch whose data replaces the local data.
 *
 * <p>The sync state (the server checksum and local change time of the last sync, and when it
 * happened) is kept in the given preferences, which reset clears. Requests run on the I/O
 * scheduler; the local data is read and written, and the states are emitted, on the main
 * scheduler. One run goes at a time.
 */
public final class SyncService<T> implements EventBus {
    private static final String KEY_CHECKSUM = "checksum";
    private static final String KEY_CHANGED_AT = "changedAt";
    private static final String KEY_LAST_SYNC = "lastSync";

    private final SyncRepository<T> repository;
    private final SyncAdapter<T> adapter;
    private final Clock clock;
    private final SharedPreferences syncState;
    private final UserSession userSession;
    private final Scheduler ioScheduler;
    private final Scheduler mainScheduler;
    private final PublishSubject<SyncState> states = PublishSubject.create();
    private Disposable running;

    public SyncService(SyncRepository<T> repository,
                       SyncAdapter<T> adapter,
                       Clock clock,
                       SharedPreferences syncState,
                       UserSession userSession,
                       Scheduler ioScheduler,
                       Scheduler mainScheduler) {
        this.repository = repository;
        this.adapter = adapter;
        this.clock = clock;
        this.syncState = syncState;
        this.userSession = userSession;
        this.ioScheduler = ioScheduler;
        this.mainScheduler = mainScheduler;
    }

    /** Starts a sync run unless one is going; without a logged-in user it only reports NO_SYNC. */
    @Override
    public synchronized void sync() {
        if (!userSession.isLoggedIn()) {
            states.onNext(SyncState.NO_SYNC);
            return;
        }
        if (running != null && !running.isDisposed()) {
            return;
        }
        UserId userId = userSession.getUserId();
        running = repository.fetch(userId)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .flatMap(fetched -> onFetched(fetched, userId))
                .subscribe(states::onNext, error -> {
                    Timber.e(error, "sync failed");
                    states.onNext(SyncState.SYNC_FAILED);
                });
    }

    /** Forgets the stored sync state, so the next run starts as a first sync. */
    @Override
    public synchronized void reset() {
        if (running != null) {
            running.dispose();
        }
        syncState.edit().clear().apply();
    }

    /** The state each sync run ends with. */
    public Observable<SyncState> getSyncState() {
        return states;
    }

    /** When the last successful sync run ended (server-corrected clock), 0 if never. */
    public long getLastSyncTime() {
        return syncState.getLong(KEY_LAST_SYNC, 0L);
    }

    private Single<SyncState> onFetched(ApiResult<SyncDataWrapper<T>> fetched, UserId userId) {
        SyncDataWrapper<T> remote = fetched.getData();
        if (remote == null) {
            return Single.just(SyncState.SYNC_FAILED);
        }
        long localChangedAt = adapter.getLocalChangedAt();
        boolean localChanged = localChangedAt > syncState.getLong(KEY_CHANGED_AT, 0L);
        if (localChanged && localChangedAt > remote.getChangedAt()) {
            SyncDataWrapper<T> local =
                    new SyncDataWrapper<>(localChangedAt, remote.getChecksum(), adapter.getLocalData());
            return repository.push(local, userId)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .flatMap(pushed -> onPushed(pushed, localChangedAt, userId));
        }
        if (!Objects.equals(remote.getChecksum(), syncState.getString(KEY_CHECKSUM, null))) {
            return Single.just(applyRemote(remote));
        }
        saveSyncState(remote.getChecksum(), syncState.getLong(KEY_CHANGED_AT, 0L));
        return Single.just(SyncState.SYNCED);
    }

    private Single<SyncState> onPushed(ApiResult<SyncPushResult> pushed, long localChangedAt, UserId userId) {
        SyncPushResult result = pushed.getData();
        if (result == null) {
            return Single.just(SyncState.SYNC_FAILED);
        }
        if (result.getNeedsRefresh()) {
            return repository.fetch(userId)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .map(fetched -> fetched.getData() == null ? SyncState.SYNC_FAILED : applyRemote(fetched.getData()));
        }
        saveSyncState(result.getChecksum(), localChangedAt);
        return Single.just(SyncState.SYNCED_PUSH);
    }

    private SyncState applyRemote(SyncDataWrapper<T> remote) {
        if (remote.getData() == null) {
            return SyncState.SYNC_FAILED;
        }
        adapter.applyRemoteData(remote.getData(), remote.getChangedAt());
        saveSyncState(remote.getChecksum(), remote.getChangedAt());
        return SyncState.SYNCED_UPDATED;
    }

    private void saveSyncState(String checksum, long changedAt) {
        syncState.edit()
                .putString(KEY_CHECKSUM, checksum)
                .putLong(KEY_CHANGED_AT, changedAt)
                .putLong(KEY_LAST_SYNC, clock.elapsedMillis())
                .apply();
    }
}
