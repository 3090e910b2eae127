package action;

/**
 * A dialog button callback: DialogHelper runs it when its button is clicked and logs anything
 * it throws.
 */
public interface Action {
    void run();
}
