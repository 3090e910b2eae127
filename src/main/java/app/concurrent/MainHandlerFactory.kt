/*
 * Creates Handlers for a Looper and prefers asynchronous ones, whose messages are not held back by
 * synchronization barriers. At load time it also tries to build a main-thread context from such a
 * handler.
 */
package app.concurrent

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // builds the main-thread context once; any failure is ignored
        runCatching {
            HandlerContext(createHandler(Looper.getMainLooper(), true))
        }.getOrNull()
    }

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // Async handlers are only tried from API 16 on. When async is false, or on older versions,
        // a plain Handler is returned.
        if (async && Build.VERSION.SDK_INT >= 16) {
            if (Build.VERSION.SDK_INT >= 28) {
                // From API 28 the public static createAsync is looked up reflectively and invoked
                // with a null receiver.
                return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
            }

            try {
                // Below API 28 the hidden constructor taking a looper, a callback and an async
                // flag is used. If it is missing, control falls through to a plain Handler.
                val getHandlerConstructor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE)

                return getHandlerConstructor.newInstance(looper, null, true)
            } catch (ignore: NoSuchMethodException) {
                // OK - no constructor with that combination
            }
        }

        return Handler(looper)
    }
}
