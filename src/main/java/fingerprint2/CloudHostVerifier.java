/*
 * Checks HTTPS hostnames against the configured fingerprint server URL instead of the host the
 * connection reports, delegating the actual check to the platform's default verifier.
 */
package fingerprint2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.filter2.DfpUrlHelper;

public final class CloudHostVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        // The hostname argument is ignored; the session's certificate is matched against the
        // server URL from DfpUrlHelper.
        return hv.verify(DfpUrlHelper.serverUrl.getServerUrl(), session);
    }
}
