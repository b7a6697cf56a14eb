package protocol

/**
 * The scheme that the upload and OSS clients speak to a server: its name (as in a URI, lower
 * case) and its default port.
 */
enum class Protocol2(private val scheme: String, private val port: Int) {
    HTTP("http", 80),
    HTTPS("https", 443);

    fun defaultPort(): Int = port

    override fun toString(): String = scheme
}
