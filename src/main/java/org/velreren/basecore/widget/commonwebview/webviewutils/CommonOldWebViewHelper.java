/*
 * Process-wide singleton that reads a cloud-control JSON string and answers feature-switch
 * questions for the web view. The constructor draws a random number from 0 to 99 and loads the
 * config. Each isUseNewWebView2Load call reloads it, so the flags follow the latest config while
 * the random number stays fixed. The v930 array holds the scan flag at index 0, the
 * JSSDK-intercept switch at index 1 and its rollout percentage at index 2, and URLs are compared
 * from index 1 on.
 */
package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.log3.Logger2;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import webconfig.UrlEncoder;

public class CommonOldWebViewHelper {

    public static final String NEWWEBLOADURLLIST = "_NC_WEB_LOAD_URL_LIST";
    public static final String TAG = "CommonWebViewHelper";
    private boolean isUseNewWebView2Scan = false;
    private boolean isInterceptJSSDK = true;//加载流程中是否拦截JSSDK
    private JSONArray jsonArray;

    private int mRandomNumber = 0;

    /**
     * The special keys scan and interceptJSSDK return the cached flags; any other url has its
     * query string removed and must then equal an array entry exactly, so page.html?x=1 matches an
     * entry page.html.
     */
    public boolean isUseNewWebView2Load(String url) {
        if (!TextUtils.isEmpty(url)) {
            getCloudControlLoadUrl();

            if (url.equals("scan")) {
                return isUseNewWebView2Scan;
            } else if (url.equals("interceptJSSDK")) {
                Logger2.logObject(TAG, isInterceptJSSDK);
                return isInterceptJSSDK;
            }

            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            if (jsonArray != null) {
                for (int i = 1; i < jsonArray.length(); i++) {
                    try {
                        if (url.equals(jsonArray.get(i))) {
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    /**
     * If the config string is empty, the previous array and flags are kept; if v930 is absent, the
     * array becomes null but both flags keep their last values.
     */
    private void getCloudControlLoadUrl() {
        String loadurl = UrlEncoder.getWebLoadUrlList();
        if (!TextUtils.isEmpty(loadurl)) {
            try {
                JSONObject jsonObject = new JSONObject(loadurl);
                jsonArray = jsonObject.optJSONArray("v930");
                if (jsonArray != null) {
                    if (jsonArray.length() > 1) {
                        Object scan = jsonArray.opt(0);
                        isUseNewWebView2Scan = "true".equals(scan);
                    }
                    // A percentage rollout: with switch value 30, random numbers 0 to 29 enable
                    // interception and 30 to 99 disable it.
                    if (jsonArray.length() > 2 && "1".equals(jsonArray.opt(1)) && mRandomNumber < getSwitchValue()) {
                        isInterceptJSSDK = true;
                        Logger2.log(TAG, "isInterceptJSSDK=" + isInterceptJSSDK);
                    } else {
                        isInterceptJSSDK = false;
                    }
                }
                Logger2.logObject(TAG, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger2.log(TAG, "CloudControl value is null");
        }
    }

    private int getSwitchValue(){
        // The result is -1 when there is no third entry, and no random number from 0 to 99 is
        // below that.
        int i = -1;
        if(jsonArray.length() > 2){
            Logger2.log(TAG, "i="+jsonArray.optInt(2, 0));
            i  = jsonArray.optInt(2);
        }
        return i;
    }

    /**
     * 构造函数私有化
     */
    private CommonOldWebViewHelper() {
        mRandomNumber = new Random().nextInt(100);
        Logger2.logObject(TAG, mRandomNumber);
        getCloudControlLoadUrl();
    }

    public static class SingleHolder {

        /**
         * Holder idiom: the instance is built on the first getInstance call, when this holder
         * class is initialised.
         */
        @SuppressLint("StaticFieldLeak")
        private static final CommonOldWebViewHelper INSTANCE = new CommonOldWebViewHelper();
    }

    public static CommonOldWebViewHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

}
