package com.velreren.share.wrapper;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkConfig;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import app.share5.ShareConfig;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The Weibo share page. share.channel.WeiboShareChannel starts it with the prepared ShareBean under
 * "bean" in the extra "bundle"; it registers the app with the Weibo SDK (with the user's stored
 * agreement), shares the bean's text, link and image, reports the answer and finishes. An SDK that
 * fails to start counts as a failed share.
 */
public class ShareSinaActivity extends Activity {

    private ShareBean shareBean;
    private IWBAPI wbApi;
    private final ShareResultReporter reporter = new ShareResultReporter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareBean = ShareResultReporter.readBean(getIntent());
        if (shareBean == null) {
            reporter.report(null, 2, "share bean missing");
            return;
        }
        // LiveApplication2 hands the Weibo app key in as the share config's content.
        AuthInfo authInfo = new AuthInfo(this, ShareConfig.shareDesc, ShareConfig.weiboRedirectUrl, ShareConfig.weiboScope);
        boolean agreed = SharedPreferencesFactory.get(this, "weibo_login_agree_info", false);
        SdkConfig config = new SdkConfig();
        config.setUserAgree(agreed);
        config.setUserAgreeWifiInfo(agreed);
        wbApi = WBAPIFactory.createWBAPI(this);
        wbApi.registerApp(this, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                share();
            }

            @Override
            public void onInitFailure(Exception e) {
                reporter.report(shareBean, 2, e == null ? "" : e.getMessage());
            }
        }, config);
    }

    private void share() {
        Bundle message = new Bundle();
        message.putString("text", shareBean.getChannelDes());
        message.putString("url", shareBean.getChannelUrl());
        message.putString("image", shareBean.getChannelImgUrlOrPath());
        wbApi.shareMessage(this, message, new WbShareCallback() {
            @Override
            public void onComplete() {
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
        });
    }
}
