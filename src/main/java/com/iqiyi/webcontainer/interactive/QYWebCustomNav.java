/*
 * Navigation bar for the web container: init lets the base class take the bridge, then returns the
 * view that buildContent creates for this view's context.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.view.View;

import com.iqiyi.webview.widget.WebNavigation;

import app.webcontainer.WebImageView;

import webview.bridge.WebBridge;

public class QYWebCustomNav extends WebNavigation{
    public WebImageView mFinishButton;

    public QYWebCustomNav(Context context) {
        super(context);
    }

    @Override
    public View init(WebBridge mWebBridge) {
        super.init(mWebBridge);
        return this.buildContent(getContext());
    }
}
