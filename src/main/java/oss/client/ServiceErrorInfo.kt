/*
 * Contract that exposes an error code, a status code and an error-type enum.
 */
package oss.client

interface ServiceErrorInfo {
    val errorCode: String
    val statusCode: Int
    enum class ErrorType {
        Client, Service, Unknown
    }
}
