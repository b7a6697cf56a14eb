package com.velreren.share.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.share5.ShareConfig;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * The QQ share page. share.channel.QqShareChannel starts it with the prepared ShareBean under
 * "bean" in the extra "bundle"; it hands the bean's channel fields to the QQ SDK (a QZone post for
 * channel "qqsp", else a message to a QQ friend) and reports the answer, then finishes.
 */
public class ShareQQActivity extends Activity {

    private ShareBean shareBean;
    private final ShareResultReporter reporter = new ShareResultReporter(this);

    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            reporter.report(shareBean, 1, "");
        }

        @Override
        public void onError(UiError error) {
            reporter.report(shareBean, 2, error == null ? "" : error.errorMessage);
        }

        @Override
        public void onCancel() {
            reporter.report(shareBean, 3, "");
        }

        @Override
        public void onWarning(int code) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareBean = ShareResultReporter.readBean(getIntent());
        if (shareBean == null) {
            reporter.report(null, 2, "share bean missing");
            return;
        }
        // LiveApplication2 hands the QQ app id in as the share config's title.
        Tencent tencent = Tencent.createInstance(ShareConfig.shareTitle, getApplicationContext());
        Bundle params = new Bundle();
        params.putString("title", shareBean.getChannelTitle());
        params.putString("summary", shareBean.getChannelDes());
        params.putString("targetUrl", shareBean.getChannelUrl());
        params.putString("imageUrl", shareBean.getChannelImgUrlOrPath());
        if ("qqsp".equals(shareBean.getChannel())) {
            tencent.shareToQzone(this, params, listener);
        } else {
            tencent.shareToQQ(this, params, listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
