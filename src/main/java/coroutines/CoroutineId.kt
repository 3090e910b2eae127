/*
 * Coroutine context element found under its companion Key. kotlinx.coroutines calls
 * updateThreadContext each time the coroutine resumes on a thread and restoreThreadContext with
 * the returned value when it leaves, so each rename is undone. Two instances with the same id are
 * equal.
 */
package coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.ThreadContextElement

//appends " @${coroutine name}#${coroutine id}" to the name of a coroutine's thread to enable identification when debugging;
//the original thread name is restored when the coroutine leaves the thread
internal class CoroutineId(val id: Long) : AbstractCoroutineContextElement(Key), ThreadContextElement<String> {

    override fun updateThreadContext(context: CoroutineContext): String {
        val coroutineName = context[CoroutineName]?.name ?: "coroutine"

        val currentThread = Thread.currentThread()
        val threadOriginalName = currentThread.name

        // Strips any earlier " @..." suffix so names don't stack: "worker-1 @a#3" becomes
        // "worker-1 @job#7" for name job and id 7.
        val cutIndex = threadOriginalName.indexOf(" @")
        // The initial capacity is only a size hint; longer ids simply make the builder grow.
        currentThread.name = StringBuilder(
            (if (cutIndex < 0) threadOriginalName.length else cutIndex) + coroutineName.length + 10)
                .append(threadOriginalName.substring(0, if (cutIndex < 0) threadOriginalName.length else cutIndex))
                .append(" @")
                .append(coroutineName)
                .append('#')
                .append(id)
                .toString()
        // The full, unstripped name is returned so that restoreThreadContext puts back exactly
        // what was there.
        return threadOriginalName
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
        Thread.currentThread().name = oldState
    }

    companion object Key : CoroutineContext.Key<CoroutineId>

    override fun toString(): String = "CoroutineId($id)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoroutineId) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
