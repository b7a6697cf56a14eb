package app.aws.exception

/** A connection failure after which the whole upload starts again (an unknown host: code 1). */
class AwsNeedWholeRetryException(message: String?, code: Int) : AwsConnectException(message, code)
