/*
 * Holds a replaceable DispatcherFactory, which defaults to the interface's implementation, and
 * delegates creation to it.
 */
package thread.dispatch

import app.config3.TaskRunner

internal object DispatcherHolder {
    var factory: DispatcherFactory = object : DispatcherFactory {}

    fun createDispatcher(s: String): TaskRunner {
        return factory.createDispatcher(s)
    }

}
