// Stand-in for the shortened name of kotlinx.coroutines' Job: hands on to it.
package app.util

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

interface y0_2 : Job {
    /** Runs [handler] once the job completes, with null or the job's failure or cancellation. */
    fun s(handler: (Throwable?) -> Unit): DisposableHandle = invokeOnCompletion(handler)
}
