/*
 * Pairs a numeric load failure code with an optional message.
 */
package app.muses3

/**
 * 加载错误，包含错误代码和消息。
 */
class LoadError(
    val code: Int,
    val message: String?
) {
    companion object
}
