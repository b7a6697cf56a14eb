package webdelegate;

import android.view.View;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

/**
 * A web panel's UI delegate (QYWebviewCorePanel.setUiDelegate, webconfig.ConfigManager.uiDelegate):
 * the view shown in place of a page that failed to load, what a tap on it runs, and the share window.
 */
public interface DelayedSender {

    /** Runs when the empty view is tapped, before the panel loads its page again. */
    interface Callback {
        void callback();
    }

    void destroy();

    WebViewCallBack.ISharePopWindow getSharePopWindow(QYWebviewCorePanel panel);

    void setPanelCallback(QYWebviewCorePanel.PanelCallback panelCallback);

    View getEmptyView();

    Callback getCallbackListener();

    default void setEmptyPageListener(QYWebviewCorePanel.EmptyPageListener listener) {
        setPanelCallback(listener);
    }
}
