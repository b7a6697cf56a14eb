package net

/** The OSS error codes that the signer acts on, each with the code string that the server sends. */
enum class OssErrorCode(private val code: String) {
    REQUEST_TIME_TOO_SKEWED("RequestTimeTooSkewed");

    fun matches(errorCode: String?): Boolean = code == errorCode

    override fun toString(): String = code
}
