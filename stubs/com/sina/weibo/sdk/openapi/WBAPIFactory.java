// Stand-in for the Weibo SDK (not served by any registry). Weibo sign-in and sharing are services that
// are not rebuilt: registering fails, and an authorization or a share answers at once with an error.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {
    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context ctx, AuthInfo authInfo, SdkListener listener, SdkConfig config) {
                if (listener != null) {
                    listener.onInitFailure(new IllegalStateException("Weibo sign-in is not available in this build"));
                }
            }

            @Override
            public void authorizeClient(Activity activity, WbAuthListener listener) {
                if (listener != null) {
                    listener.onError(new UiError(-1, "Weibo sign-in is not available in this build", null));
                }
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void shareMessage(Activity activity, Bundle message, WbShareCallback callback) {
                if (callback != null) {
                    callback.onError(new UiError(-1, "Weibo sharing is not available in this build", null));
                }
            }
        };
    }
}
