package app.logging;

import timber.log.Timber;

/**
 * Logs non-fatal errors and diagnostic messages of the service layer (through Timber).
 */
public final class ErrorLogger {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {
    }

    public void log(String message) {
        Timber.d(message);
    }

    public void logException(Throwable throwable) {
        Timber.e(throwable);
    }

    public void logException(Throwable throwable, String message) {
        Timber.e(throwable, message);
    }
}
