// Stand-in for a shortened name of kotlinx.coroutines' dispatchers, as AbilityListApi launches its
// request on it: hands on to Dispatchers.IO.
package app.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object m1_2 {
    @JvmField
    val a: CoroutineDispatcher = Dispatchers.IO
}
