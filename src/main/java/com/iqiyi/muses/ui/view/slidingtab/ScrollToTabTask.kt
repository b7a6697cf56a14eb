/*
 * Clears the strip's pending scroll value each time it runs.
 */
package com.iqiyi.muses.ui.view.slidingtab

internal class ScrollToTabTask(val strip: PagerSlidingTabStrip) : Runnable {
    override fun run() {
        strip.pendingScroll = 0
    }
}
