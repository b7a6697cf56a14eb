/*
 * Shared helpers for argument and null checks that throw with a caller-supplied message, a
 * megabyte conversion and the two system clocks, also reachable through the CommonUtils2 object.
 */
package app.syvario

import android.os.SystemClock
import java.util.Objects

/**
 * Uses binary megabytes, so 5 gives 5 * 1024 * 1024 = 5,242,880; because the arithmetic is Int,
 * inputs of 2048 or more wrap around.
 */
fun Int.megabytesToBytes() = this * 1024 * 1024

/**
 * 判断表达式是否成立，如果不成立则抛出异常
 *
 * @param expression 表达式
 * @param errorMessage 错误信息
 */
fun checkArgument(expression: Boolean, errorMessage: Any) {
    if (!expression) {
        throw IllegalArgumentException(errorMessage.toString())
    }
}

/**
 * 判断对象是否不为空，如果为空则抛出异常
 *
 * @param reference 检查的对象
 * @param errorMessage 错误信息
 */
fun <T> requireNonNull(reference: T, errorMessage: Any?): T {
    // A null message becomes the text "null"; the same reference is returned so the check can be
    // used inline.
    Objects.requireNonNull(reference, errorMessage.toString())
    return reference
}

fun elapsedRealtime() = SystemClock.elapsedRealtime()

fun currentTimeMillis() = System.currentTimeMillis()

fun <T> checkNotNullWithMessage(obj: T?, errorMsg: String) {
    Objects.requireNonNull(obj, errorMsg)
}

/**
 * The same helpers for callers that name them through CommonUtils2.
 */
object CommonUtils2 {
    @JvmStatic fun megabytesToBytes(mb: Int) = mb.megabytesToBytes()
    /**
     * Each call is fully qualified because an unqualified name here would resolve to the object's
     * own member and call itself.
     */
    @JvmStatic fun checkArgument(expression: Boolean, errorMessage: Any) = app.syvario.checkArgument(expression, errorMessage)
    @JvmStatic fun <T> requireNonNull(reference: T, errorMessage: Any?): T = app.syvario.requireNonNull(reference, errorMessage)
    @JvmStatic fun elapsedRealtime() = app.syvario.elapsedRealtime()
    @JvmStatic fun currentTimeMillis() = app.syvario.currentTimeMillis()
}
