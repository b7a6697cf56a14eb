/*
 * Widgets get the bridge in init and return the view to attach.
 */
package com.iqiyi.webview.widget;

import android.view.View;

import webview.bridge.WebBridge;

public interface IWebWidget {

    View init(WebBridge bridge);
}
