package com.iqiyi.webview.webcore;

/**
 * Where a web page's plug-in call comes from, handed to AuthorizationController.authorizePluginCall
 * beside the call; it carries nothing the controller reads yet.
 */
public class PluginCallSite {
}
