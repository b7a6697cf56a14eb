/*
 * WebView plugin that hands each URL-loading decision to a supplied callback as a string, passing
 * "" for a null Uri. With no callback it falls back to the base plugin's decision.
 */
package com.iqiyi.ishow.web.config;

import android.net.Uri;

import com.iqiyi.webview.annotation.WebViewPlugin;

import webview.bridge.WebPlugin;

@WebViewPlugin(name = "XXXShouldLoading")
public class ShouldLoadingPlugin extends WebPlugin {

    public interface IOverrideUrlLoadingCallback{
        Boolean shouldOverrideLoad(String url);
    }

    private IOverrideUrlLoadingCallback callback;

    public ShouldLoadingPlugin(IOverrideUrlLoadingCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public Boolean shouldOverrideLoad(Uri url) {
        if(callback!= null){
            return callback.shouldOverrideLoad(url!=null ? url.toString() :"");
        }
        return super.shouldOverrideLoad(url);
    }
}
