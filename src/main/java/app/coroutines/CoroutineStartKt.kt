package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.internal.z_2
import t9.g_2

/**
 * Runs [block] with [receiver] directly in the current thread, inside the thread context of
 * [completion], and resumes [completion] unless the block suspended.
 */
fun <R, T> startUndispatched(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
    // Any throw from the block or from the context calls around it fails the continuation instead
    // of propagating to the caller.
    val intercepted = g_2.a(completion)
    val invoke: Any?
    try {
        val context = completion.context
        val oldState = z_2.c(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            invoke = (block as (R, Continuation<T>) -> Any?).invoke(receiver, intercepted)
        } finally {
            z_2.a(context, oldState)
        }
    } catch (th: Throwable) {
        intercepted.resumeWith(Result.failure(th))
        return
    }
    // A suspended block resumes the continuation itself later, so resuming here as well would
    // resume it twice.
    if (invoke !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        intercepted.resumeWith(Result.success(invoke as T))
    }
}
