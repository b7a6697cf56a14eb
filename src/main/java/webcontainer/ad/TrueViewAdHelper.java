/*
 * Adjusts a web view panel for an ad using the configuration and the parsed extras. One method
 * routes taps on a true view ad to its deeplink; the other substitutes the configured download
 * URL.
 */
package webcontainer.ad;

import android.view.View;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringCodec;

import app.util7.StringUtils2;
import clickevent.CorePanelClickInfo;
import clickevent.ViewClickEventListener;
import app.log3.Logger2;

import org.json.JSONObject;

public class TrueViewAdHelper {
    public static void bindTrueViewAd(final QYWebviewCorePanel panel, final CommonWebViewConfiguration configuration, final AdExtraEntity adExtra) {
        if (configuration.adType != 14) { // true view ad only
            return;
        }
        // Every one of these must hold: clickForDeeplink is 1, the deeplink and package name are
        // non-empty, and the package is installed. Otherwise the panel's click handling is left
        // unchanged.
        if (adExtra.getClickForDeeplink() == 1 && !StringCodec.isEmpty(adExtra.getDeeplink()) && !StringCodec.isEmpty(configuration.packageName)) {
            if (StringUtils2.isAppInstalled(panel.mHostActivity, configuration.packageName)) {
                Logger2.debug("TrueViewAd", "setViewClickEventListener for true view ad.");
                panel.setViewClickEventListener(new ViewClickEventListener() {
                    @Override
                    public boolean onViewClick(CorePanelClickInfo corePanelClickInfo) {
                        QYWebviewCore webview = panel.getWebview();
                        if (null != webview) {
                            // the deeplink is quoted so it cannot break out of the script string
                            String trueViewTriggerFunction = "window.location.href=" + JSONObject.quote(adExtra.getDeeplink());
                            webview.callJs(trueViewTriggerFunction);
                        }
                        // Returns true for every click, even when the panel has no web view and no
                        // script runs.
                        return true;
                    }
                });
                WebView webview = panel.getWebview();
                if (webview != null) {
                    webview.setHapticFeedbackEnabled(false);
                    // Returning true consumes every long press and haptic feedback is off, so the
                    // web view's default long-press handling does not run.
                    webview.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Overrides only when downloadUrlFrom is 1 and a download URL is configured; downloadUrlFrom
     * 0, for example, leaves the panel untouched.
     */
    public static void bindDownloadOverride(final QYWebviewCorePanel panel, final CommonWebViewConfiguration configuration, final AdExtraEntity adExtra) {
        if (adExtra.getDownloadUrlFrom() == 1 && StringCodec.isNotEmpty(configuration.downloadUrl)) {
            panel.setDownloadOverrideUrl(configuration.downloadUrl);
        }
    }
}
