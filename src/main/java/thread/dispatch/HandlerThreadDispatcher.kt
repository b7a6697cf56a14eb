/*
 * Runs each submitted task on its own started HandlerThread. Tasks run one at a time, in posting
 * order.
 */
package thread.dispatch

import android.os.Handler
import android.os.HandlerThread
import app.config3.TaskRunner

class HandlerThreadDispatcher @JvmOverloads constructor(
    name: String,
    callback: Handler.Callback? = null,
    priority: Int = 0
) : TaskRunner {
    private val thread: HandlerThread = HandlerThread(name, priority)
    private val handler: Handler

    init {
        // The thread is started first so that its looper exists when the Handler is built.
        thread.start()
        handler = Handler(thread.looper,callback)
    }

    override fun execute(task: Runnable) {
        handler.post(task)
    }

    companion object
}
