// Stand-in for the shortened name of kotlinx.coroutines' Dispatchers: hands on to it.
package app.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object e0_2 {
    @JvmStatic fun b(): CoroutineDispatcher = Dispatchers.IO

    @JvmStatic fun c(): CoroutineDispatcher = Dispatchers.Main
}
