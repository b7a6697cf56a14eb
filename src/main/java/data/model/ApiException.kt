/*
 * Carries a response's failure code and message in an IllegalStateException whose text shows both.
 */
package data.model

class ApiException(val code: String, val msg: String?) : IllegalStateException("Failure: ($code) $msg")
