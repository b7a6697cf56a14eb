/*
 * Declares two argument-less callbacks, onPrepare and onFinish, returning nothing.
 */
package account.ui

interface AccountCallback {
    fun onPrepare()
    fun onFinish()
}
