package com.iqiyi.webview.widget;

import android.content.Context;
import android.view.View;

import webview.bridge.WebBridge;

import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.ToastUtils;

import network.NetInfo;
import network.NetworkUtils;

public class WebErrorView extends EmptyView implements IWebWidget, View.OnClickListener {

    private ErrorCallback mErrorCallback;

    public WebBridge mBridge;

    /**
     * A network status of OFF means no connection. In that case a toast is shown and the retry
     * callback is skipped. setErrorCallback must have run before a click arrives here.
     */
    public void onClick(View view) {
        if (NetworkUtils.getNetworkStatus(view.getContext()) == NetInfo.OFF) {
            ToastUtils.defaultToast(getContext(), "网络未连接");
            return;
        }
        mErrorCallback.handle(mBridge);
    }


    public WebErrorView(Context context) {
        super(context);
    }

    @Override
    public View init(WebBridge bridge) {
        this.mBridge = bridge;
        return this;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.mErrorCallback = errorCallback;
    }

    public interface ErrorCallback {
        void handle(WebBridge bridge);
    }

}
