/*
 * Uploads a local image to the avatar endpoint, reads the picture URL out of the JSON reply, and
 * reports the outcome to the caller only through the Handler given to setHandler. Message what 1
 * carries the URL as obj and what 2 signals failure. upload always goes on to register the URL as
 * the account icon through modifyIcon before posting what 1. uploadAndNotify with false posts what
 * 1 straight after the upload. Because results arrive only as messages, setHandler must be called
 * before an upload starts.
 */
package account.profile.edit;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app2.PassportSession;

import common.PassportStringUtils;

public class AvatarUploader {

    /**
     * Target for result messages; stays null until setHandler is called.
     */
    public Handler handler = null;

    /**
     * Yields a URL only when the reply's code is "A00000" and data holds picurl. For example
     * {"code":"A00000","data":{"picurl":"p"}} gives "p". Any other code, a missing data or picurl,
     * empty input, or malformed JSON (which is logged) gives null.
     */
    public static String parsePicUrl(String response) {

        if (response == null || PassportStringUtils.isEmpty(response)) {
            return null;
        }
        String picurl = null;
        try {
            JSONObject json = new JSONObject(response);
            String code = JsonParamUtils.getString(json, "code");
            if ("A00000".equals(code)) {
                if (json.has("data")) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null && dataJson.has("picurl")) {
                        picurl = dataJson.optString("picurl");
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils2.logError("AvatarUploadThread-->", "parsePic:%s", e.getMessage());

        }
        return picurl;
    }

    /**
     * Posts the file under "icon" together with the auth cookie, the session's agent type and
     * ptid, and a request for a JSON result. It runs through the verify API, and the callback
     * receives the parsed JSONObject.
     */
    public static void uploadAvatar(String filePath, String authCookie, HttpCallback<JSONObject> callback) {
        HashMap<String, Object> bodyParams = new HashMap<>(8);
        bodyParams.put("icon", new File(filePath));
        bodyParams.put("authcookie", authCookie);
        bodyParams.put("agenttype", PassportStringUtils.safeString(PassportSession.getLoginApi().getAgentType()));
        bodyParams.put("ptid", PassportStringUtils.safeString(PassportSession.getLoginApi().getPtId()));
        bodyParams.put("resultType", "json");

        HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class)
                .setTimeoutSeconds(1)
                .setUrl("https://avatar-upload.example/passport_headpic_upload")
                .setBodyParams(bodyParams)
                .setPost()
                .setCallback(callback);
        PassportSession.getVerifyApi().execute(request);
    }

    public static Handler getHandler(AvatarUploader uploader) {
        return uploader.handler;
    }

    public static void sendPicUrl(AvatarUploader uploader, String picurl) {
        uploader.modifyIcon(picurl);
    }

    /**
     * Registers the uploaded URL as the profile icon. On success it posts what 1 with the URL. On
     * failure it posts what 2 with the failure object as obj.
     */
    public final void modifyIcon(final String picurl) {
        PassportExtraApi.modify_icon(picurl, new HttpCallback<Void>() {
            @Override
            public void onSuccess(Void resultData) {
                getHandler(AvatarUploader.this).obtainMessage(1, picurl).sendToTarget();
            }

            @Override
            public void onFailed(Object msg) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = msg;
                getHandler(AvatarUploader.this).sendMessage(message);
            }
        });

    }


    public void upload(String filepath, String authCookie) {
        uploadAndNotify(filepath, true, authCookie);
    }

    /**
     * modifyIcon decides whether a successful upload also updates the profile icon before what 1
     * is posted.
     */
    public void uploadAndNotify(String filepath, final boolean modifyIcon, String authCookie) {
        uploadAvatar(filepath, authCookie, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null reply takes the same what 2 path as a transport failure.
                if (jsonObject == null) {
                    onFailed(null);
                } else {
                    // The reply is turned back into a string so it can reuse the string-based
                    // parsing.
                    String picurl = parsePicUrl(jsonObject.toString());
                    // With no handler set, a successful upload's outcome is dropped without
                    // notice.
                    if (getHandler(AvatarUploader.this) != null) {
                        if (!PassportStringUtils.isEmpty(picurl)) {
                            if (modifyIcon) {
                                sendPicUrl(AvatarUploader.this, picurl);
                            } else {
                                getHandler(AvatarUploader.this).obtainMessage(1, picurl).sendToTarget();
                            }
                        } else {
                            // A reply without a usable URL is reported as what 2 with no obj.
                            getHandler(AvatarUploader.this).sendEmptyMessage(2);
                        }
                    }
                }

            }

            @Override
            public void onFailed(Object msg) {
                getHandler(AvatarUploader.this).sendEmptyMessage(2);
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
