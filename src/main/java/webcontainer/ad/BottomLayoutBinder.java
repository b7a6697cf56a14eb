/*
 * Shows or hides the ad bottom bar's download and try-play controls according to the web view
 * configuration, applies optional colors, and wires the try-play text to open its URL through the
 * activity router and report the click.
 */
package webcontainer.ad;

import android.app.Activity;
import android.view.View;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringCodec;

import webconfig.ConfigManager;
import app.log3.Logger2;
import statistics.ICardStatistics;
import web.dialog.WebAdBottomBar;

import org.velreren.video.router.router.ActivityRouter;

public class BottomLayoutBinder {
    /**
     * When both URLs are empty, only the button row is hidden and the bar's own visibility is left
     * alone; otherwise the bar is made visible. Colors equal to -1 count as unset and are not
     * applied.
     */
    public static void bindBottomLayout(final QYWebviewCorePanel panel, final CommonWebViewConfiguration configuration) {
        final WebAdBottomBar bottomBar = panel.getBottomLayout();
        if (bottomBar == null) {
            return;
        }
        if (StringCodec.isEmpty(configuration.downloadUrl) && StringCodec.isEmpty(configuration.tryPlayUrl)) {//广告两个按钮都隐藏
            bottomBar.buttonRow.setVisibility(View.GONE);
            return;
        }
        bottomBar.setVisibility(View.VISIBLE);
        if (!StringCodec.isEmpty(configuration.downloadUrl)) {//判断是否隐藏下载按钮
            bottomBar.downloadButton.setVisibility(View.VISIBLE);
        } else {
            bottomBar.downloadButton.setVisibility(View.GONE);
        }
        if (-1 != configuration.downloadCoverColor) {
            bottomBar.downloadButton.setBackgroundCoverColor(configuration.downloadCoverColor);
        }
        if (-1 != configuration.appInfoTextColor) {
            bottomBar.valueView.setTextColor(configuration.appInfoTextColor);
            bottomBar.suffixView.setTextColor(configuration.appInfoTextColor);
        }
        if (!StringCodec.isEmpty(configuration.tryPlayUrl)) {//判断是否隐藏试玩按钮
            bottomBar.adText.setVisibility(View.VISIBLE);
            bottomBar.adText.setmCurrentText(StringCodec.isEmpty(configuration.tryPlayText) ? "在线试玩" : configuration.tryPlayText);
        } else {
            bottomBar.adText.setVisibility(View.GONE);
        }

        // Sets the same text as the block above, then adds the click handler. A non-empty
        // configured label takes precedence over the built-in default.
        if (!StringCodec.isEmpty(configuration.tryPlayUrl) && null != bottomBar.adText) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.adText.setVisibility(View.VISIBLE);
            bottomBar.adText.setmCurrentText(!StringCodec.isEmpty(configuration.tryPlayText) ? configuration.tryPlayText : "在线试玩");
            bottomBar.adText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host activity is read at click time; a null activity ends the click
                    // without routing or statistics.
                    Activity activity = panel.mHostActivity;
                    if (null == activity) {
                        return;
                    }
                    Logger2.info("BottomUI", configuration.tryPlayText, configuration.tryPlayUrl);

                    ActivityRouter.getInstance().start(activity, configuration.tryPlayUrl);

                    // The source falls back to an empty string when missing or empty before it is
                    // reported.
                    String s_source = configuration == null ? "" : configuration.source;
                    if (StringCodec.isEmpty(s_source)) {
                        s_source = "";
                    }
                    ICardStatistics statHelper = ConfigManager.getInstance().getStatistics();
                    if (null != statHelper) {
                        statHelper.onTryPlayClick(s_source);
                    }
                }
            });
        }
    }
}
