package events;

/**
 * A sync of one kind of user data with the server: sync pushes local changes and pulls remote
 * ones, reset forgets the stored sync state (after a log-out).
 */
public interface EventBus {
    void sync();

    void reset();
}
