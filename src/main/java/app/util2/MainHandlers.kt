/*
 * Builds Handlers on a given Looper, optionally asynchronous so that their messages are not held
 * back by synchronization barriers. It also holds one KotlinBaseHolder built around an async
 * main-thread handler.
 */
package app.util2

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlers {

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val instance: KotlinBaseHolder? =
        try {
            val mainHandler = createHandler(Looper.getMainLooper(), true)
            BaseCashierFragment(mainHandler)
        } catch (e: Throwable) {
            null
        }

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            // From API 28, the public Handler.createAsync factory is called, here through
            // reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else {
                try {
                    // Before API 28, the constructor that takes an async flag is looked up and
                    // called with true.
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE
                    ).newInstance(looper, null, true)
                } catch (ex: NoSuchMethodException) {
                    // Hidden async constructor not available; fall back to a plain handler
                    Handler(looper)
                }
            }
        } else Handler(looper)
    }
}
