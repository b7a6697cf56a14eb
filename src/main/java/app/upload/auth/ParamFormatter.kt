/*
 * Turns each key into "key=value" using the given map, as a joinToString transform.
 */
package app.upload.auth

internal class ParamFormatter(private val params: Map<String, String>): (String) -> CharSequence {
    override fun invoke(key: String) = "$key=${params[key]}"
}
