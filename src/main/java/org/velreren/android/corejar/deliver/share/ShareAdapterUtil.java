/*
 * Converts between a share result listener and a string Callback, so either side can be wrapped to
 * talk to the other. Status, platform and extra JSON are packed into a JSON object string under
 * three fixed keys, and the reverse adapter unpacks the same keys, so the two methods undo each
 * other.
 */
package org.velreren.android.corejar.deliver.share;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * 分享回调适配器
 */
public class ShareAdapterUtil {
    private static final String TAG = "ShareListenerToCallback--> ";
    private static final String KEY_SHARE_STATUS = "shareStatus";
    private static final String KEY_SHARE_PLATFORM = "sharePlatform";
    private static final String KEY_EX_JSON = "exJson";

    public static ShareBean.IonShareResultListener resultCallbackToListener(Callback<String> shareCallback) {
        return new ShareBean.IonShareResultListener() {

            @Override
            public void onShareResult(int shareStatus, String sharePlatform, String exJson) {
                JSONObject jsonObject = new JSONObject();
                // A failed put is only logged, and the callback still gets the keys that were
                // added before it.
                try {
                    jsonObject.put(KEY_SHARE_STATUS, shareStatus);
                    jsonObject.put(KEY_SHARE_PLATFORM, sharePlatform);
                    // JSONObject.put with a null value leaves the key out, so a null exJson
                    // arrives on the other side as an empty string.
                    jsonObject.put(KEY_EX_JSON, exJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With a null callback the result is dropped silently.
                if (shareCallback != null) {
                    shareCallback.onSuccess(jsonObject.toString());
                }
            }
        };
    }

    public static Callback<String> resultListenerToCallback(ShareBean.IonShareResultListener listener) {
        return new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The opt getters give 0 or an empty string for missing keys, so a missing
                    // status reads as 0.
                    int shareStatus = jsonObject.optInt(KEY_SHARE_STATUS);
                    String sharePlatform = jsonObject.optString(KEY_SHARE_PLATFORM);
                    String exJson = jsonObject.optString(KEY_EX_JSON);
                    if (listener != null) {
                        listener.onShareResult(shareStatus, sharePlatform, exJson);
                    }
                } catch (JSONException e) {
                    // Data that is not valid JSON is only logged, and the listener is never
                    // called.
                    e.printStackTrace();
                }

            }
        };
    }
}
