/*
 * HostnameVerifier that forwards every check to the platform default verifier from
 * HttpsURLConnection, so it can be given to OkHttp.
 */
package upload

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

object DefaultHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        // 使用默认的HostnameVerifier
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
