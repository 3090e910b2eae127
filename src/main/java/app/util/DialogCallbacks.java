/*
 * Callbacks that show a dialog or a snackbar, each given two flags and two Runnables.
 */
package app.util;

public interface DialogCallbacks {
    void showDialog(boolean bool, boolean bool2, Runnable runnable, Runnable runnable2);

    void showSnackbar(boolean bool, boolean bool2, Runnable runnable, Runnable runnable2);
}
