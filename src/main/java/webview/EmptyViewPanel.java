/*
 * Holds an empty-state view and the callbacks that a web panel asks for through DelayedSender.
 * getEmptyView returns null until initEmptyView runs. callbackListener stays null until
 * useDefaultCallback sets it. destroy drops the view and the listener but keeps panelCallback.
 */
package webview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import device.DisplayUtils;

import webdelegate.DelayedSender;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

public class EmptyViewPanel implements DelayedSender {
    public View emptyView = null;
    public DelayedSender.Callback callbackListener = null;
    public QYWebviewCorePanel.PanelCallback panelCallback = null;

    /**
     * Installing this through useDefaultCallback gives callers a listener that is not null but
     * does nothing.
     */
    public DelayedSender.Callback defaultCallback = new DelayedSender.Callback() {
        @Override
        public void callback() {
        }
    };

    @Override
    public void destroy() {
        emptyView = null;
        callbackListener = null;
    }

    @Override
    public WebViewCallBack.ISharePopWindow getSharePopWindow(QYWebviewCorePanel qyWebviewCorePanel) {
        // No share pop window is offered here, so callers get null.
        return null;
    }

    @Override
    public void setPanelCallback(QYWebviewCorePanel.PanelCallback panelCallback) {
        this.panelCallback = panelCallback;
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public DelayedSender.Callback getCallbackListener() {
        return callbackListener;
    }

    public void useDefaultCallback() {
        callbackListener = defaultCallback;
    }

    public void initEmptyView(Context context) {
        emptyView = new org.velreren.basecore.widget.EmptyView(context);
        emptyView.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
        // The view starts hidden (GONE), so it takes no layout space until a caller shows it.
        emptyView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 140 dp top padding is converted to pixels for the screen density and pushes the
        // content down inside the full-size view. The casts below rely on EmptyView being a
        // RelativeLayout.
        emptyView.setPadding(0, DisplayUtils.dipToPx(140.0F), 0, 0);
        emptyView.setLayoutParams(layoutParams);
        ((RelativeLayout) emptyView).setGravity(Gravity.CENTER_HORIZONTAL);
        ((org.velreren.basecore.widget.EmptyView) emptyView).setDefaultImageView();
    }


}
