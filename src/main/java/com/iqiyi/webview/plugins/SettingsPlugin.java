package com.iqiyi.webview.plugins;

import com.iqiyi.webview.annotation.WebViewPlugin;

import webview.bridge.WebPlugin;

/**
 * The "Settings" bridge that webview.core.WebViewPluginRegistry registers for every web page. No
 * page or caller in this tree names one of its methods, so it holds none: a page's call to it is
 * answered as for any method the bridge does not know.
 */
@WebViewPlugin(name = "Settings")
public class SettingsPlugin extends WebPlugin {
}
