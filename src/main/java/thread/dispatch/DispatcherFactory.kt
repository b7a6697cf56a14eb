/*
 * The default implementation creates a HandlerThreadDispatcher with the given name.
 */
package thread.dispatch

import app.config3.TaskRunner

interface DispatcherFactory {
    fun createDispatcher(name: String): TaskRunner {
        return HandlerThreadDispatcher(name)
    }

}
