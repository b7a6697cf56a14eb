package org.velreren.basecore.widget.commonwebview;

/**
 * Callbacks of the common web view's host.
 */
public class WebViewCallBack {

    /** Handles the back button; true when it took the press. */
    public interface IBackClickListener {
        boolean onBackClick(Boolean fromUser);
    }

    /** Shows the share panel for the page's share item. */
    public interface ISharePopWindow {
        void onShow(WebViewShareItem shareItem, String block);
    }
}
