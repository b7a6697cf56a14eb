package webdelegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

import app.webview.download.ThemeColors;

/**
 * What the web container asks of the app it runs in: the user, url decoration and whitelists, the
 * user agent, theme and share look, saving images, activity results. The app hands in one
 * (webview.WebDependentDelegate); a preloader's own may also give a base url and cache version.
 */
public interface ThemeConfig {

    String getPassportUid();

    String decorateUrl(String url);

    boolean isSwitchOn();

    boolean isHostWhitelisted(String url, String rawHost);

    void initShareStyle();

    String getUserAgentSuffix();

    void saveImageToGallery(String imageUrl);

    WebViewCallBack.ISharePopWindow createSharePopWindow(QYWebviewCorePanel panel);

    int getThemeIndex(Context context);

    String getSkinName(Context context);

    int getStatusBarStyle(Context context);

    void destroy();

    boolean isWildcardHostAllowed(String url);

    boolean isUrlParamAllowed(String url, String host);

    boolean isBlockedUrl(String url);

    int getPlayerStyle(Context context);

    boolean canOpenUrl(Activity activity, String url);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    ThemeColors getShareStyle();

    String getChannelCode(Context context);

    String getNetworkStatus(Context context);

    int getPageState();

    BasePlugin getConfigHolder();

    /** The url that pages are preloaded from; none by default. */
    default String getBaseUrl() {
        return "";
    }

    /** The version of the offline web cache; 0 by default. */
    default int getCacheVersion(Context context) {
        return 0;
    }

    /** The web container's navigation bar colour; 0 (the default) keeps the bar's own. */
    default int getNavBgColor() {
        return 0;
    }
}
