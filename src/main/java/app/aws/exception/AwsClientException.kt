package app.aws.exception

/**
 * An object-storage request that failed on the client's side (no answer, a stream that can't be
 * replayed, an interrupted retry wait); the service's own failures (app.oss.error.AwsServiceException)
 * are a kind of it.
 */
open class AwsClientException @JvmOverloads constructor(
    message: String?,
    cause: Throwable? = null
) : RuntimeException(message, cause)
