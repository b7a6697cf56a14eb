/*
 * A Boolean callback that ignores its argument, for callers that must pass a callback but need no
 * action.
 */
package com.iqiyi.ishow.view

object NoOpBooleanConsumer : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // 不做任何事情
    }
}
