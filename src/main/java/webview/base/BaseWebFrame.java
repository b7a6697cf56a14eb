/*
 * Abstract FrameLayout base for web containers that holds the hosting Activity and a version tag,
 * and leaves release and availability checks to subclasses. Its shared helpers write a cookie into
 * the WebView cookie store and resume WebView timers.
 */
package webview.base;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * BaseWebFrame 基类
 * 抽象webview相关组件
 */
public abstract class BaseWebFrame extends FrameLayout {
    public Activity activity;
    public final String version;

    public BaseWebFrame(Activity activity, String version) {
        super(activity);
        this.activity = activity;
        this.version = version;
    }

    public abstract void release();

    public abstract boolean isAvailable();

    /**
     * sync cookie when cookie is not empty
     */
    public void syncCookie(String url, String cookie) {
        // A null or empty cookie skips all the work, so the cookies already stored for the url
        // stay unchanged.
        if (!TextUtils.isEmpty(cookie)) {
            CookieSyncManager.createInstance(activity.getApplicationContext()).sync();
            CookieManager.getInstance().setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    public static void resumeWebViewTimers(WebView webView) {
        if (webView != null) {
            try {
                // Any Throwable from resumeTimers is swallowed, so it never reaches the caller.
                webView.resumeTimers();
            } catch (Throwable e) {}
        }
    }

    public boolean isVersionOne() {
        return "v1".equals(version);
    }

}
