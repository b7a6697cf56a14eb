package scheme;

import android.net.Uri;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import java.util.Set;

import app.log3.Logger2;

/**
 * The first check of a page's jump to a url that is not http(s): a scheme outside the allowed set
 * is stopped (true); an allowed one goes on through the rest of the client's checks (false).
 */
public final class SchemeInterceptor {

    private SchemeInterceptor() {
    }

    public static boolean intercept(QYWebviewCorePanel panel, String url, Uri uri, Set<String> allowedSchemes, Runnable dispatch) {
        String scheme = uri == null ? null : uri.getScheme();
        if (scheme != null && allowedSchemes != null && allowedSchemes.contains(scheme.toLowerCase())) {
            return false;
        }
        Logger2.info("SchemeInterceptor", "blocked scheme: ", url);
        return true;
    }
}
