/*
 * Provides one named single-thread coroutine dispatcher, so draft work sent through it runs one
 * task at a time on the same thread.
 */
package app.draft2

import kotlinx.coroutines.asCoroutineDispatcher
import app.media.NamedThreadFactory
import java.util.concurrent.Executors

internal object DraftDispatcher {
    // 草稿读写使用的单线程调度器
    val scope = Executors.newSingleThreadExecutor(
        NamedThreadFactory("draft-disposer")
    ).asCoroutineDispatcher()
}
