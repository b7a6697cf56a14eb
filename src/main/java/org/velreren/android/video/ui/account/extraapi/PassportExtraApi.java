package org.velreren.android.video.ui.account.extraapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ActionCallback2;
import app.api.NetworkCallback;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app.login4.SnsBindInfo;
import app2.PassportSession;
import app2.VipUtil;
import login.QrLoginResponseParser;

/**
 * The signed-in user's profile edits, third-party bindings, QR sign-in and lottery tokens, sent
 * to the passport server. A reply with code "A00000" succeeds; any other fails with its message
 * (or its code where it has none), but update_info hands a refusal on as its reply; no reply fails
 * with null.
 */
public class PassportExtraApi {

    public static final String CODE_OK = "A00000";

    private static IPassportExtraApi api() {
        return PassportSession.getService(IPassportExtraApi.class);
    }

    private static String cookie() {
        return VipUtil.getQencryCookie();
    }

    /** What a successful reply hands on, from the whole reply. */
    interface Result<T> {
        T from(JSONObject response);
    }

    private static <T> void send(HttpRequest<JSONObject> request, final Result<T> result, final HttpCallback<T> callback) {
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (callback == null) {
                    return;
                }
                if (response != null && (result == INFO_TEXT || CODE_OK.equals(response.optString("code")))) {
                    callback.onSuccess(result.from(response));
                } else {
                    callback.onFailed(failure(response));
                }
            }

            @Override
            public void onFailed(Object err) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    static String failure(JSONObject response) {
        if (response == null) {
            return null;
        }
        String msg = response.optString("msg");
        return msg.isEmpty() ? response.optString("code") : msg;
    }

    private static final Result<Void> NOTHING = new Result<Void>() {
        @Override
        public Void from(JSONObject response) {
            return null;
        }
    };

    /** The reply's data as text: a string as it is, an object or array as JSON. */
    private static final Result<String> DATA_TEXT = new Result<String>() {
        @Override
        public String from(JSONObject response) {
            Object data = response.opt("data");
            return data == null || data == JSONObject.NULL ? "" : data.toString();
        }
    };

    /** update_info's reply as its callers read it: its data, or a refusal's message, after "P00181#" for P00181. */
    private static final Result<String> INFO_TEXT = new Result<String>() {
        @Override
        public String from(JSONObject response) {
            String code = response.optString("code");
            return CODE_OK.equals(code) ? DATA_TEXT.from(response) : ("P00181".equals(code) ? code + "#" : "") + failure(response);
        }
    };

    private static final Result<JSONObject> DATA_OBJECT = new Result<JSONObject>() {
        @Override
        public JSONObject from(JSONObject response) {
            return response.optJSONObject("data");
        }
    };

    private static final Result<Boolean> TRUE = new Result<Boolean>() {
        @Override
        public Boolean from(JSONObject response) {
            return Boolean.TRUE;
        }
    };

    public static void modify_icon(String icon, HttpCallback<Void> callback) {
        send(api().modifyIcon(cookie(), icon), NOTHING, callback);
    }

    public static void updatePersonalInfo(String nickname, String gender, String birthday, String province,
                                          String city, String selfIntro, HttpCallback<String> callback) {
        send(api().updateInfo(cookie(), nickname, gender, birthday, province, city, selfIntro, "1"), INFO_TEXT, callback);
    }

    /** The same edit from the newer pages, told apart by its source. */
    public static void updatePersonalInfoNew(String nickname, String gender, String birthday, String province,
                                             String city, String selfIntro, HttpCallback<String> callback) {
        send(api().updateInfo(cookie(), nickname, gender, birthday, province, city, selfIntro, "2"), INFO_TEXT, callback);
    }

    public static void updatePersonalInfoPaopao(String account, String mobile, String uname, String password,
                                                String uface, String token, HttpCallback<String> callback) {
        send(api().updateInfoPaopao(cookie(), account, mobile, uname, password, uface, token), DATA_TEXT, callback);
    }

    public static void updateNicknameOrIntro(String nickname, String selfIntro, HttpCallback<String> callback) {
        send(api().updateNicknameOrIntro(cookie(), nickname, selfIntro), DATA_TEXT, callback);
    }

    public static void updateUserName(String userName, HttpCallback<String> callback) {
        send(api().updateUserName(cookie(), userName), DATA_TEXT, callback);
    }

    public static void updateUserDataNew(String userName, String nickname, String gender, String birthday,
                                         String address, String selfIntro, HttpCallback<String> callback) {
        send(api().updateUserData(cookie(), userName, nickname, gender, birthday, address, selfIntro), DATA_TEXT, callback);
    }

    public static void getNickRecommend(String nickname, HttpCallback<JSONObject> callback) {
        send(api().getNickRecommend(cookie(), nickname), DATA_OBJECT, callback);
    }

    public static void getRealInfoTips(HttpCallback<String> callback) {
        send(api().getRealInfoTips(cookie()), DATA_TEXT, callback);
    }

    public static void getCityList(HttpCallback<JSONObject> callback) {
        send(api().getCityList(cookie()), DATA_OBJECT, callback);
    }

    public static void importContacts(String type, HttpCallback<String> callback) {
        send(api().importContacts(cookie(), type), DATA_TEXT, callback);
    }

    public static void snsBind(int type, String uid, String accessToken, String expiresIn, String code,
                               HttpCallback<Boolean> callback) {
        send(api().snsBind(cookie(), String.valueOf(type), uid, accessToken, expiresIn, code), TRUE, callback);
    }

    public static void snsUnBind(int type, HttpCallback<Boolean> callback) {
        send(api().snsUnBind(cookie(), String.valueOf(type)), TRUE, callback);
    }

    /** The accounts bound to the user, one for each platform in the reply's data array. */
    public static void getSnsBindInfo(HttpCallback<List<SnsBindInfo>> callback) {
        send(api().getSnsBindInfo(cookie()), new Result<List<SnsBindInfo>>() {
            @Override
            public List<SnsBindInfo> from(JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                if (data == null) {
                    return new ArrayList<>();
                }
                return new Gson().fromJson(data.toString(), new TypeToken<List<SnsBindInfo>>() { }.getType());
            }
        }, callback);
    }

    public static void thirdExtInfo(int type, String openId, String accessToken, String code,
                                    HttpCallback<JSONObject> callback) {
        send(api().thirdExtInfo(cookie(), String.valueOf(type), openId, accessToken, code), DATA_OBJECT, callback);
    }

    public static void verifyAndBind(int type, int requestType, String bindType, String authCode,
                                     String phone, String areaCode, HttpCallback<Void> callback) {
        send(api().verifyAndBind(cookie(), String.valueOf(type), String.valueOf(requestType), bindType,
                authCode, phone, areaCode), NOTHING, callback);
    }

    /** The whole reply, read as the QR sign-in's result; its code tells how it went. */
    public static void qrTokenLogin(String token, final HttpCallback<QrLoginResponseParser.ResponseData> callback) {
        HttpRequest<JSONObject> request = api().qrTokenLogin(cookie(), token);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onSuccess(new QrLoginResponseParser().parse(response));
            }

            @Override
            public void onFailed(Object err) {
                callback.onFailed(err);
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void ott_token_bind(String token, ActionCallback2 callback) {
        sendAction(api().ottTokenBind(cookie(), token), callback);
    }

    private static void sendAction(HttpRequest<JSONObject> request, final ActionCallback2 callback) {
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (callback == null) {
                    return;
                }
                if (CODE_OK.equals(response.optString("code"))) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(response.optString("code"), response.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object err) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void authForLotteryH5Page(NetworkCallback<String> callback) {
        sendToken(api().authForLottery(cookie()), callback);
    }

    public static void refreshAuthForLotteryH5Page(String refreshToken, NetworkCallback<String> callback) {
        sendToken(api().refreshAuthForLottery(refreshToken), callback);
    }

    /** A token reply: its data's access_token on success. */
    private static void sendToken(HttpRequest<JSONObject> request, final NetworkCallback<String> callback) {
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (CODE_OK.equals(response.optString("code"))) {
                    JSONObject data = response.optJSONObject("data");
                    callback.onSuccess(data == null ? "" : data.optString("access_token"));
                } else {
                    callback.onFailed(response.optString("code"), response.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object err) {
                callback.onNetworkError();
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }
}
