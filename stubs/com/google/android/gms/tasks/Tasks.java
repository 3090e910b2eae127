// Stand-in for com.google.android.gms.tasks.Tasks (Google Play services Tasks API): makes the
// finished tasks that the local stand-ins (Firebase Auth, Google sign-in …) hand back.
package com.google.android.gms.tasks;

/**
 * Builds tasks that are finished from the start, holding either a result or a failure.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        if (e == null) {
            throw new NullPointerException("Exception must not be null");
        }
        return new CompletedTask<>(null, e);
    }

    /** A task that is complete from the start; listeners run as soon as they are added. */
    private static final class CompletedTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        CompletedTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }

        @Override
        public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            if (exception != null && exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            return getResult();
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            // In this stub the listener runs at once on the calling thread, before this method
            // returns, unlike Play services, which posts it to the main thread.
            listener.onComplete(this);
            return this;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            if (exception == null) {
                listener.onSuccess(result);
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            if (exception != null) {
                listener.onFailure(exception);
            }
            return this;
        }
    }
}
