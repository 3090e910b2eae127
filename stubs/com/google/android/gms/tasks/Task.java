// Stand-in for com.google.android.gms.tasks.Task (Google Play services Tasks API): the result of
// an operation of the Firebase/Play services stand-ins. Their operations run locally and finish at
// once, so a Task here is always complete; listeners are called right away on the calling thread.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** Throws RuntimeExecutionException, wrapping the failure, when the task failed. */
    public abstract TResult getResult();

    /** Throws the failure itself when it is of the given type, else as getResult() does. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    /** The failure, or null when the task succeeded. */
    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
