/*
 * Executor singleton that runs each submitted command synchronously on the calling thread.
 */
package app.future2

import java.util.concurrent.Executor

enum class DirectExecutor : Executor {
    INSTANCE;

    override fun execute(command: Runnable) {
        command.run()
    }

    override fun toString(): String {
        return "DirectExecutor"
    }
}
