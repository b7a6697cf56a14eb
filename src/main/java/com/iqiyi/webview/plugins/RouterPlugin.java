/*
 * Opens app pages from web content through ActivityRouter as the Router plugin. openPage resolves
 * once the router reports the page opened. openPageForResult keeps the call in pendingCall and
 * resolves it from handleOnActivityResult when ROUTER_REQUEST_CODE arrives. setPageResult works
 * from the other side: the page in this web view sets the result its host activity returns, under
 * the same page_result extra that handleOnActivityResult reads.
 */
package com.iqiyi.webview.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.log3.Logger2;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;

import bridge.BubbleController;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

@WebViewPlugin(name = "Router", requestCodes = {RouterPlugin.ROUTER_REQUEST_CODE})
public class RouterPlugin extends WebPlugin {
    private static final String TAG = "RouterPlugin";
    final static int ROUTER_REQUEST_CODE = 10003;

    @PluginMethod
    public void openPage(final BubbleController call) {
        Context context = getBridge().getContext();
        String url = call.getData().getString("url");
        ActivityRouter.getInstance().start(context, url, new IRouteCallBack() {

            @Override
            public void beforeOpen(Context context, String url) {
            }

            @Override
            public void afterOpen(Context context, String url) {
                // Resolution waits for afterOpen. error and notFound log the URL and reject with
                // different messages.
                call.resolve();
            }

            @Override
            public void error(Context context, String url, Throwable ex) {
                String log = "url: " + url;
                Logger2.error(TAG, "openPage error: ", log, ex);
                call.reject("打开页面失败");
            }

            @Override
            public void notFound(Context context, String url) {
                String log = "url: " + url;
                Logger2.error(TAG, "openPage notFound: ", log);
                call.reject("找不到页面");
            }
        });
    }

    public BubbleController pendingCall;

    @PluginMethod
    public void openPageForResult(final BubbleController call) {
        String url = call.getData().getString("url");
        QYIntent intent = new QYIntent(url);
        intent.setRequestCode(ROUTER_REQUEST_CODE);
        // pendingCall is set before the router starts, and error or notFound clear it again.
        // afterOpen does nothing, so a successful open leaves the call pending until
        // handleOnActivityResult. A later call replaces an earlier one that has not been settled.
        pendingCall = call;
        ActivityRouter.getInstance().startForResult(getActivity(), intent, new IRouteCallBack() {
            @Override
            public void error(Context context, String url, Throwable ex) {
                String log = "url: " + url;
                Logger2.error(TAG, "openPage error: ", log, ex);
                pendingCall = null;
                call.reject("打开页面失败");
            }

            @Override
            public void notFound(Context context, String url) {
                String log = "url: " + url;
                Logger2.error(TAG, "openPage notFound: ", log);
                pendingCall = null;
                call.reject("找不到页面");
            }

            @Override
            public void beforeOpen(Context context, String s) {
            }

            @Override
            public void afterOpen(Context context, String s) {
            }
        });
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. Unlike PayPlugin, this override does not call super.
        if (requestCode != ROUTER_REQUEST_CODE) {
            return;
        }
        SafeJson resultObj = new SafeJson();
        // RESULT_OK yields status 1 with the page_result extra as data, or an empty string when
        // the intent or extra is missing. Any other code yields status 0 with no data. Both
        // outcomes resolve rather than reject.
        if (resultCode == Activity.RESULT_OK) {
            String pageResult = data != null ? StringCodec.nullToEmpty(data.getStringExtra("page_result")) : "";
            resultObj.putString("data", pageResult);
            resultObj.put("status", 1);
        } else {
            resultObj.put("status", 0);
        }
        // With no pending call, the result is dropped.
        if (pendingCall != null) {
            pendingCall.resolve(resultObj);
            pendingCall = null;
        }
    }

    @PluginMethod
    public void setPageResult(final BubbleController call) {
        String pageResult = call.getData().getString("page_result");
        // TextUtils.isEmpty rejects both a missing and an empty page_result. Otherwise the
        // activity's result is set to RESULT_OK and takes effect when that activity finishes.
        if (TextUtils.isEmpty(pageResult)) {
            call.reject("page_result不能为空");
        } else {
            Intent intent = new Intent();
            intent.putExtra("page_result", pageResult);
            getActivity().setResult(Activity.RESULT_OK, intent);
            call.resolve();
        }
    }
}
