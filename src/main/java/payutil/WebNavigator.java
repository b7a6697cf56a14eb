package payutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;

/**
 * Web pages of the cashier: agreements open in the browser, the H5 pay page keeps its cookies,
 * and a page whose certificate fails is not loaded.
 */
public class WebNavigator {
    public static void prepare(Activity activity) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public static void openUrl(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No app handles the page.
        }
    }

    public static void handleSslError(Activity activity, SslErrorHandler handler) {
        if (handler != null) {
            handler.cancel();
        }
    }
}
