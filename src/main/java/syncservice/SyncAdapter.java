package syncservice;

/**
 * The local side of one kind of synced user data: reads it with the time of its last local change,
 * and replaces it with the server's copy.
 */
public interface SyncAdapter<T> {
    T getLocalData();

    /** The time (ms since the epoch, server-corrected clock) of the last local change, 0 if none. */
    long getLocalChangedAt();

    /** Replaces the local data with the server's, and takes its change time as the local one. */
    void applyRemoteData(T data, long changedAt);
}
