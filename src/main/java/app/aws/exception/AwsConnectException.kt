package app.aws.exception

/**
 * A connection that failed in a way the uploader may retry: code 0 retries the part, code 1
 * (AwsNeedWholeRetryException) the whole upload.
 */
open class AwsConnectException(message: String?, val code: Int) : AwsClientException(message)
