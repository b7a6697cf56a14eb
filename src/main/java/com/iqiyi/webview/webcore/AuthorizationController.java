/*
 * Decides whether a plugin call may run; as shown, it allows every call.
 */
package com.iqiyi.webview.webcore;

import bridge.BubbleController;

/**
 * 是否有权限访问原生功能
 */
public class AuthorizationController {

    public boolean authorizePluginCall(BubbleController call, PluginCallSite site) {
        return true;
    }

}
