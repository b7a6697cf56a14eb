/*
 * Copies each title the web view reports into the navigation bar, unless the bar has locked its
 * title.
 */
package com.iqiyi.webview.widget;

import webclient.BaseWebViewListener;

import android.webkit.WebView;

public class WebNavigationListener extends BaseWebViewListener {

    public final WebNavigation navigation;

    public WebNavigationListener(
            WebNavigation navigation
    ) {
        this.navigation = navigation;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // The equality check avoids resetting an identical title.
        if (navigation != null && !navigation.getShouldLockTitle() && !navigation.getTitleText().equals(title)) {
            navigation.setTitleText(title);
        }
    }

}
