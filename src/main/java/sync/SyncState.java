package sync;

/**
 * What a sync run of one kind of user data ended with, as the sync services report it to the
 * screens.
 */
public enum SyncState {
    /** No sync was done, because no user is logged in. */
    NO_SYNC,
    /** Local and server data were already the same. */
    SYNCED,
    /** The server's data was newer and has replaced the local data. */
    SYNCED_UPDATED,
    /** The local data was newer and has been sent to the server. */
    SYNCED_PUSH,
    /** The server could not be reached or gave no usable answer; the local data is unchanged. */
    SYNC_FAILED
}
