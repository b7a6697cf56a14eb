/*
 * CodedException with code 0 that carries a fallback and a token.
 */
package app.error3

class FallbackTokenException(val fallback: String, val token: String) : CodedException(0,"")
