package events;

import io.reactivex.rxjava3.core.Observable;

import sync.SyncState;

/**
 * A sync of one kind of user data with the server: sync pushes local changes and pulls remote
 * ones, reset forgets the stored sync state (after a log-out). Its state changes can be watched.
 */
public interface EventBus {
    void sync();

    void reset();

    Observable<SyncState> getSyncState();

    /**
     * The time of the last successful sync, in milliseconds; 0 before the first one.
     */
    long getLastSyncTime();
}
