/*
 * Intercepts web page loads and, when config enables it and the URL is recognised as a convertible
 * web-player page, opens a native player activity in this app instead. The page URL is encoded
 * into the h5_url query parameter, and an optional playSource value from config is added as an
 * intent extra. Any case that does not launch an activity falls back to the base class's decision.
 */
package com.iqiyi.webview.legacy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import weblog.Logger2;

import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;

import webutils.AbstractMessageViewHolder;

import webview.bridge.WebPlugin;

@WebViewPlugin(name = "ConvertWebPlayerPageToNative")
public class ConvertWebPlayerPageToNativePlugin extends WebPlugin {

    @Override
    public Boolean shouldOverrideLoad(Uri uri) {
        // Conversion stays off unless config sets enabled to true.
        boolean enabled = getConfig().getBoolean("enabled", false);
        String playSource = getConfig().getString("playSource");
        String url = uri.toString();
        if (enabled && AbstractMessageViewHolder.isWebPlayerUrl(url) && AbstractMessageViewHolder.isConvertibleUrl(url)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            String packageName = getBridge().getContext().getPackageName();
            // One specific host package builds the player path from its own package name; every
            // other host uses the fixed mobile player path.
            if ("tv.pps.mobile".equals(packageName)) {
                intent.setData(Uri.parse("iqiyi://" + packageName + "/playernew?from_sub_type=25&to=3&h5_url=" + Uri.encode(url) + "&check_rc=1"));
            } else {
                intent.setData(Uri.parse("iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=" + Uri.encode(url) + "&check_rc=1"));
            }
            if (StringCodec.isNotEmpty(playSource)) {
                intent.putExtra("playsource", playSource);
            }
            // Limiting the intent to the host's own package keeps the custom-scheme URL from
            // resolving to another app.
            intent.setPackage(packageName);
            try {
                getBridge().getContext().startActivity(intent);
                // Returning true claims the load, so the web view does not open the page itself.
                return true;
            } catch (ActivityNotFoundException e) {
                // When no activity handles the URL the error is only logged, and control falls
                // through to the base-class result so the page loads normally.
                Logger2.error("ConvertWebPlayerPageToNativePlugin", "Player acvitity not found");
            }
        }
        return super.shouldOverrideLoad(uri);
    }
}
