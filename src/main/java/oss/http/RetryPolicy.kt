package oss.http

/**
 * How an upload or OSS request is tried again: at most [maxAttempts] more tries, each after [delay] (0.3 s,
 * doubled on every further try), which the client caps at [maxDelay].
 */
class RetryPolicy(
    val maxAttempts: Int = 3,
    val maxDelay: Long = 20_000L
) {
    /** The wait before the next try, after [retriesAttempted] tries have failed with [exception]. */
    fun delay(exception: Exception, retriesAttempted: Int): Long =
        BASE_DELAY_MS shl retriesAttempted.coerceIn(0, 16)

    companion object {
        const val BASE_DELAY_MS = 300L
    }
}
