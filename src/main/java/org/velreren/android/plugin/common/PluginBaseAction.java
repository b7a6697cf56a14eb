/*
 * Base for plugin actions that keeps a ready flag and a package name and forwards each lifecycle
 * call to an optional proxy action of the same type. With no proxy set, onEnterPlugin,
 * enterPluginProxy and startPlugin do nothing, and onPluginReady only marks this action ready.
 */
package org.velreren.android.plugin.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public abstract class PluginBaseAction {
    private boolean isReady = false;
    public String pkgName;
    private PluginBaseAction mProxy;

    public PluginBaseAction() {
    }

    public PluginBaseAction(String pkgName) {
        this.pkgName = pkgName;
    }

    public boolean isPluginReady() {
        return isReady;
    }

    /**
     * Marks this action ready before forwarding, so isPluginReady is already true even if the
     * proxy's own call throws.
     */
    public void onPluginReady() {
        isReady = true;

        if (mProxy != null) {
            mProxy.onPluginReady();
        }
    }

    public void onEnterPlugin(Context context) {
        if (mProxy != null) {
            mProxy.onEnterPlugin(context);
        }
    }

    public void enterPluginProxy(Context context, ServiceConnection serviceConnection, Intent intent, String s) {
        if (mProxy != null) {
            mProxy.enterPluginProxy(context, serviceConnection, intent, s);
        }
    }

    public void startPlugin(Context context, Intent intent) {
        if (mProxy != null) {
            mProxy.startPlugin(context, intent);
        }
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Passing null detaches the proxy; a proxy that has its own proxy passes each call further
     * down the chain.
     */
    public final void setActionProxy(PluginBaseAction actionProxy) {
        mProxy = actionProxy;
    }
}
