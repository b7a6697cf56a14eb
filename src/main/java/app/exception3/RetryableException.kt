/*
 * An AppException that also carries the integer retryType given by the thrower.
 */
package app.exception3

open class RetryableException(message: String, val retryType: Int) : AppException(message)
