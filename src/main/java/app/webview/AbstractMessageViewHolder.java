package app.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import app.log3.Logger2;
import webconfig.ConfigManager;
import webdelegate.ThemeConfig;

/**
 * Url helpers of the web container.
 */
public class AbstractMessageViewHolder {

    /** The url reduced to scheme, host and path, without query or fragment; "" for an empty url. */
    public static String getCommonPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return uri.getScheme() + "://" + uri.getHost() + (TextUtils.isEmpty(path) ? "" : path);
    }

    /** Percent-encodes what a url may not hold (spaces, non-ASCII), keeping its structure and escapes. */
    public static String encode(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.encode(url, ":/?#[]@!$&'()*+,;=-._~%");
    }

    /** Whether an image the page loads is fetched again with a caplist; one that names its caplist already is not. */
    public static boolean shouldCaptureImage(String url) {
        return !TextUtils.isEmpty(url) && !url.contains("caplist=");
    }

    /** Opens the share window for the panel's page; block names where the share was asked for. */
    public static void startShare(QYWebviewCorePanel panel, String block) {
        if (panel != null) {
            panel.shareToThirdParty(block);
        }
    }

    /** Notes a jump that a page asks for, before the client decides on it. */
    public static void onOverrideUrl(QYWebviewCorePanel panel, String url) {
        Logger2.debug("AbstractMessageViewHolder", "override url: ", url);
    }

    /** Whether the host (its ThemeConfig) blocks the url, so the page may not open it. */
    public static boolean interceptUrl(QYWebviewCorePanel panel, String url) {
        ThemeConfig themeConfig = ConfigManager.getInstance().themeConfig;
        return themeConfig != null && !TextUtils.isEmpty(url) && themeConfig.isBlockedUrl(url);
    }

    /** An app download link (.apk) on a page that carries its ad's own download url (setDownloadOverrideUrl). */
    public static boolean isSpecialUrl(QYWebviewCorePanel panel, String url) {
        if (panel == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(panel.getDownloadOverrideUrl())) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase().endsWith(".apk");
    }

    /** Downloads through the ad's own url in place of the page's link. */
    public static void handleSpecialUrl(QYWebviewCorePanel panel) {
        panel.setJustDownloadClick(true);
        panel.loadUrlWithOutFilter(panel.getDownloadOverrideUrl());
    }
}
