/*
 * Function object that calls cancel(false) on the future for any throwable it is given, null
 * included.
 */
package app.future2

import app.future.ExecutableFuture

class FutureCanceller(
    private val future: ExecutableFuture<Any?>
) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        future.cancel(false)
    }
}
