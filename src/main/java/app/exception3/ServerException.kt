/*
 * A RetryableException subtype that adds nothing, passing message and retryType straight through.
 */
package app.exception3

class ServerException(message: String, retryType: Int): RetryableException(message, retryType) {
}
