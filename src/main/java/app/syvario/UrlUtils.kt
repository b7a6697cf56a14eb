/*
 * Builds request URLs and OkHttp requests for HTTP calls. percentEncode is the core: it encodes a
 * string's UTF-8 bytes using two lookup tables filled when the object initializes. encodePath,
 * normalizePath, buildUri and buildQueryString all build on it. The other helpers format the host
 * and port, read a body into text, and set up TLS 1.2 on an OkHttp client builder.
 */
package app.syvario

import net.zalrorix.TlsSocketFactory
import protocol.Protocol2
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.TlsVersion
import okhttp3.internal.Util
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URISyntaxException
import java.nio.charset.Charset
import java.util.BitSet
import java.util.Locale
import javax.net.ssl.SSLContext

object UrlUtils {

    /**
     * Bit n is set when byte value n may pass through unencoded: ASCII letters, digits and - . _
     * ~.
     */
    @JvmField
    val UNRESERVED_CHARS = BitSet()

    init {
        for (c in 'a'..'z') UNRESERVED_CHARS.set(c.code)
        for (c in 'A'..'Z') UNRESERVED_CHARS.set(c.code)
        for (c in '0'..'9') UNRESERVED_CHARS.set(c.code)
        UNRESERVED_CHARS.set('-'.code)
        UNRESERVED_CHARS.set('.'.code)
        UNRESERVED_CHARS.set('_'.code)
        UNRESERVED_CHARS.set('~'.code)
    }

    /**
     * Escapes indexed by byte value in uppercase hex, so 32 maps to "%20" and 47 to "%2F", which
     * is the exact text that encodePath turns back into a slash.
     */
    @JvmField
    val PERCENT_ENCODED = Array(256) { String.format("%%%02X", it) }

    fun buildUri(baseUri: URI, vararg pathComponents: String?): URI {
        val builder = StringBuilder(baseUri.toASCIIString())
        for (component in pathComponents) {
            if (component.isNullOrEmpty()) {
                continue
            }
            val encoded = encodePath(component)
            if (encoded.startsWith("/")) {
                // Eat trailing slash
                if (builder[builder.length - 1] == '/') {
                    builder.setLength(builder.length - 1)
                }
            } else if (builder[builder.length - 1] != '/') {
                // Add trailing slash
                builder.append('/')
            }
            builder.append(encoded)
        }
        return try {
            URI(builder.toString())
        } catch (e: URISyntaxException) {
            throw RuntimeException("Unexpected error", e)
        }
    }

    fun buildPostRequest(url: String, headers: Map<String, String>?, body: RequestBody?): Request {
        val builder = Request.Builder()
            .url(url)
        if (headers != null) {
            for ((key, value) in headers) {
                builder.header(key, value)
            }
        }

        // A null body still yields a POST, sent with OkHttp's empty body.
        builder.post(body ?: Util.EMPTY_REQUEST)
        return builder.build()
    }

    /**
     * Compute host and port of service endpoint
     *
     * @return "host" or "host:port"
     */
    fun getHostAndPort(uri: URI): String {
        var host = uri.host
        if (hasNonDefaultPort(uri)) {
            host = host + ":" + uri.port
        }
        return host
    }

    fun buildQueryString(parameters: Map<String, String>, forSignature: Boolean): String {
        if (parameters.isEmpty()) {
            return ""
        }
        val list = ArrayList<String>()
        parameters.entries.forEach {
            // For signing, an Authorization entry in any letter case is left out.
            if (!forSignature || !"Authorization".equals(it.key, true)) {
                requireNonNull(it.key, "parameter key should not be null")
                list.add("${percentEncode(it.key)}=${percentEncode(it.value)}")
            }
        }
        // Sorting the encoded "key=value" strings gives a stable order, so {b=2, a=x y} becomes
        // "a=x%20y&b=2".
        list.sort()
        return JoinUtils.join("&", list)
    }

    fun percentEncode(value: String): String {
        val length = value.length
        if (length == 0) {
            return ""
        }
        return try {
            val builder = StringBuilder()
            val bytes = value.toByteArray(Charset.forName("UTF-8"))
            for (byte in bytes) {
                val b = byte.toInt() and 0xFF
                if (UNRESERVED_CHARS[b]) {
                    // Only unreserved bytes reach here, and all are ASCII, so the byte converts
                    // directly to its character; other bytes become escapes, so "é" becomes
                    // "%C3%A9".
                    builder.append(byte.toInt().toChar())
                } else {
                    builder.append(PERCENT_ENCODED[b])
                }
            }
            builder.toString()
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException(e)
        }
    }

    fun normalizePath(path: String?): String {
        return when {
            // Always returns a leading slash: null gives "/", and "a/b" gives "/a/b".
            path == null -> "/"
            path.startsWith("/") -> encodePath(path)
            else -> "/" + encodePath(path)
        }
    }

    fun configureTls(builder: OkHttpClient.Builder): List<ConnectionSpec>? {
        try {
            val sslContext = SSLContext.getInstance("TLSv1.2")
            // Null arguments make the context use the platform's default key managers, trust
            // managers and random source.
            sslContext.init(null, null, null)
            val socketFactory = sslContext.socketFactory
            builder.sslSocketFactory(TlsSocketFactory(socketFactory))
            val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build()
            // The builder itself only receives the socket factory; the returned specs, the TLS
            // 1.2-only modern spec first and then COMPATIBLE_TLS, are not applied here.
            return ArrayList<ConnectionSpec>().apply {
                add(cs)
                add(ConnectionSpec.COMPATIBLE_TLS)
            }
        } catch (e: Exception) {
        }
        // Any setup failure yields null, though by then the builder may already hold the new
        // socket factory.
        return null
    }

    fun hasNonDefaultPort(uri: URI): Boolean {
        val scheme = uri.scheme.lowercase(Locale.getDefault())
        val port = uri.port
        // URI.port is -1 when no port is given, so such a URI counts as default; otherwise the
        // lowercased scheme is matched against the string forms of Protocol2.HTTP and HTTPS, and
        // any other scheme counts as default.
        if (port <= 0) {
            return false
        }
        return when {
            scheme == Protocol2.HTTP.toString() -> port != Protocol2.HTTP.defaultPort()
            scheme == Protocol2.HTTPS.toString() -> port != Protocol2.HTTPS.defaultPort()
            else -> false
        }
    }

    fun readStreamAsString(content: InputStream): String {
        val bReader: BufferedReader
        bReader = BufferedReader(InputStreamReader(content))
        val buffer = StringBuffer()
        while (true) {
            // Line terminators are dropped, and the stream is not closed here.
            val line = bReader.readLine() ?: break
            buffer.append(line)
        }
        return buffer.toString()
    }

    fun encodePath(path: String): String {
        // Restores slashes so path separators survive: "a/b c" becomes "a/b%20c".
        return percentEncode(path).replace("%2F", "/")
    }
}
