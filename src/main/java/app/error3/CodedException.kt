/*
 * Unchecked exception that carries an integer error code and a message.
 */
package app.error3

open class CodedException(val errorCode: Int, val errorMessage: String) : RuntimeException()
